package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

/**
 * These nested types make up the payloads. Only General, ForeignDictionary and DynamicDialogFlow
 * implement InstructionPayload and carry a NamespaceName; the other types appear only as fields
 * inside them.
 */
public class Template {

    public static class Title {
        private Optional<Launcher> launcher = Optional.empty();
        @Required
        private String main_title;
        @Required
        private String sub_title;

        public Title() {
        }

        public Title(String mainTitle, String subTitle) {
            this.main_title = mainTitle;
            this.sub_title = subTitle;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public String getMainTitle() {
            return this.main_title;
        }

        @Required
        public String getSubTitle() {
            return this.sub_title;
        }

        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Title setMainTitle(String mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        @Required
        public Title setSubTitle(String subTitle) {
            this.sub_title = subTitle;
            return this;
        }
    }

    public static class Image {
        private Optional<ImageLauncher> launcher = Optional.empty();
        @Required
        private String description;
        @Required
        private List<ImageSource> sources;

        public Image() {
        }

        public Image(String description, List<ImageSource> sources) {
            this.description = description;
            this.sources = sources;
        }

        @Required
        public String getDescription() {
            return this.description;
        }

        public Optional<ImageLauncher> getLauncher() {
            return this.launcher;
        }

        @Required
        public List<ImageSource> getSources() {
            return this.sources;
        }

        @Required
        public Image setDescription(String description) {
            this.description = description;
            return this;
        }

        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        /**
         * This stores the caller's list itself, not a copy, so later changes to that list show
         * through getSources. The same holds for every list-taking setter and constructor in this
         * file.
         */
        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }
    }

    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = Optional.empty();
        /**
         * This field is a primitive, so after the no-arg constructor it is false rather than
         * unset. A reader cannot tell an explicit false from a value that was never given.
         */
        @Required
        private boolean dark_mode;

        public CustomBackground() {
        }

        public CustomBackground(boolean darkMode) {
            this.dark_mode = darkMode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return this.background_color;
        }

        @Required
        public boolean isDarkMode() {
            return this.dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor backgroundColor) {
            this.background_color = Optional.ofNullable(backgroundColor);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean darkMode) {
            this.dark_mode = darkMode;
            return this;
        }
    }

    /**
     * K and v are both required. Entity is deprecated and optional, and it sits alongside them.
     */
    public static class AbstractItem {
        @Deprecated
        private Optional<String> entity = Optional.empty();
        @Required
        private String k;
        @Required
        private String v;

        public AbstractItem() {
        }

        public AbstractItem(String k, String v) {
            this.k = k;
            this.v = v;
        }

        @Deprecated
        public Optional<String> getEntity() {
            return this.entity;
        }

        @Required
        public String getK() {
            return this.k;
        }

        @Required
        public String getV() {
            return this.v;
        }

        @Deprecated
        public AbstractItem setEntity(String entity) {
            this.entity = Optional.ofNullable(entity);
            return this;
        }

        @Required
        public AbstractItem setK(String k) {
            this.k = k;
            return this;
        }

        @Required
        public AbstractItem setV(String v) {
            this.v = v;
            return this;
        }
    }

    /**
     * COMPOSITION is the only constant and also the Jackson fallback. With that feature on, every
     * incoming value reads as COMPOSITION with id 0.
     */
    public enum GeneralUIType {
        @JsonEnumDefaultValue COMPOSITION(0);

        private int id;

        GeneralUIType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Each constant carries an explicit id that differs from its ordinal. UNKNOWN has ordinal 0
     * but id -1, and BILLBOARD has ordinal 1 but id 0. Code that needs the numeric value must use
     * getId, not ordinal().
     */
    public enum GeneralDisplayType {
        /**
         * This is Jackson's fallback for unrecognised names, applied when the
         * read-unknown-enum-values-using-default-value feature is enabled. Keep the marker on
         * exactly one constant, the one meant as the fallback.
         */
        @JsonEnumDefaultValue UNKNOWN(-1),
        BILLBOARD(0),
        MULTI_IMAGE_1(1),
        MULTI_IMAGE_2(2),
        ARROW_TO_RIGHT(3);

        private int id;

        GeneralDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public enum DisplayMode {
        /**
         * SMALL is also the Jackson fallback. With that feature on, an unrecognised mode reads as
         * SMALL with id 0 instead of failing.
         */
        @JsonEnumDefaultValue SMALL(0),
        FULL(1);

        private int id;

        DisplayMode(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * These attributes identify the payload as name General in namespace Template. The other
     * payload classes here share the namespace and use their own names.
     */
    @NamespaceName(name = "General", namespace = "Template")
    public static class General implements InstructionPayload {
        /**
         * The six optional fields start empty. Title, text, skill_icon and images are required,
         * and the four-argument constructor sets them in that order.
         */
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<List<AbstractItem>> abstracts = Optional.empty();
        private Optional<GeneralDisplayType> type = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<GeneralUIType> ui_type = Optional.empty();
        @Required
        private Title title;
        @Required
        private String text;
        /**
         * This uses the same Image type as images. A skill icon therefore also needs a description
         * and a sources list.
         */
        @Required
        private Image skill_icon;
        @Required
        private List<Image> images;

        public General() {
        }

        public General(Title title, String text, Image skillIcon, List<Image> images) {
            this.title = title;
            this.text = text;
            this.skill_icon = skillIcon;
            this.images = images;
        }

        public Optional<List<AbstractItem>> getAbstracts() {
            return this.abstracts;
        }

        public Optional<CustomBackground> getBackground() {
            return this.background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return this.display;
        }

        @Required
        public List<Image> getImages() {
            return this.images;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        @Required
        public Image getSkillIcon() {
            return this.skill_icon;
        }

        @Required
        public String getText() {
            return this.text;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        public Optional<GeneralDisplayType> getType() {
            return this.type;
        }

        public Optional<GeneralUIType> getUiType() {
            return this.ui_type;
        }

        public General setAbstracts(List<AbstractItem> abstracts) {
            this.abstracts = Optional.ofNullable(abstracts);
            return this;
        }

        public General setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public General setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public General setImages(List<Image> images) {
            this.images = images;
            return this;
        }

        public General setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public General setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        @Required
        public General setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public General setTitle(Title title) {
            this.title = title;
            return this;
        }

        public General setType(GeneralDisplayType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }

        public General setUiType(GeneralUIType uiType) {
            this.ui_type = Optional.ofNullable(uiType);
            return this;
        }
    }

    /**
     * This class has no required fields and no explicit constructor. Every part starts as
     * Optional.empty().
     */
    public static class FullScreen {
        private Optional<Launcher> action = Optional.empty();
        private Optional<String> task = Optional.empty();
        private Optional<List<ListsItem>> more_items = Optional.empty();

        public Optional<Launcher> getAction() {
            return this.action;
        }

        public Optional<List<ListsItem>> getMoreItems() {
            return this.more_items;
        }

        public Optional<String> getTask() {
            return this.task;
        }

        public FullScreen setAction(Launcher action) {
            this.action = Optional.ofNullable(action);
            return this;
        }

        public FullScreen setMoreItems(List<ListsItem> moreItems) {
            this.more_items = Optional.ofNullable(moreItems);
            return this;
        }

        public FullScreen setTask(String task) {
            this.task = Optional.ofNullable(task);
            return this;
        }
    }

    public static class ForeignDictionaryWordTranslations {
        private Optional<ForeignDictionaryExampleSentence> example_sentence = Optional.empty();
        @Required
        private ForeignDictionaryWord word;

        public ForeignDictionaryWordTranslations() {
        }

        public ForeignDictionaryWordTranslations(ForeignDictionaryWord word) {
            this.word = word;
        }

        public Optional<ForeignDictionaryExampleSentence> getExampleSentence() {
            return this.example_sentence;
        }

        @Required
        public ForeignDictionaryWord getWord() {
            return this.word;
        }

        public ForeignDictionaryWordTranslations setExampleSentence(ForeignDictionaryExampleSentence exampleSentence) {
            this.example_sentence = Optional.ofNullable(exampleSentence);
            return this;
        }

        @Required
        public ForeignDictionaryWordTranslations setWord(ForeignDictionaryWord word) {
            this.word = word;
            return this;
        }
    }

    public static class ForeignDictionaryWord {
        private Optional<String> word_audio_url = Optional.empty();
        private Optional<List<String>> speech_interpretations = Optional.empty();
        @Required
        private String word_name;

        public ForeignDictionaryWord() {
        }

        /**
         * The parameter is named word, but it sets word_name.
         */
        public ForeignDictionaryWord(String word) {
            this.word_name = word;
        }

        public Optional<List<String>> getSpeechInterpretations() {
            return this.speech_interpretations;
        }

        public Optional<String> getWordAudioUrl() {
            return this.word_audio_url;
        }

        @Required
        public String getWordName() {
            return this.word_name;
        }

        public ForeignDictionaryWord setSpeechInterpretations(List<String> speechInterpretations) {
            this.speech_interpretations = Optional.ofNullable(speechInterpretations);
            return this;
        }

        public ForeignDictionaryWord setWordAudioUrl(String wordAudioUrl) {
            this.word_audio_url = Optional.ofNullable(wordAudioUrl);
            return this;
        }

        @Required
        public ForeignDictionaryWord setWordName(String wordName) {
            this.word_name = wordName;
            return this;
        }
    }

    public static class ForeignDictionarySentence {
        @Required
        private String foreign_sentence;
        @Required
        private String chinese_sentence;

        public ForeignDictionarySentence() {
        }

        /**
         * The foreign text comes first and the Chinese text second. Both are Strings, so a swapped
         * call still compiles.
         */
        public ForeignDictionarySentence(String foreignSentence, String chineseSentence) {
            this.foreign_sentence = foreignSentence;
            this.chinese_sentence = chineseSentence;
        }

        @Required
        public String getChineseSentence() {
            return this.chinese_sentence;
        }

        @Required
        public String getForeignSentence() {
            return this.foreign_sentence;
        }

        @Required
        public ForeignDictionarySentence setChineseSentence(String chineseSentence) {
            this.chinese_sentence = chineseSentence;
            return this;
        }

        @Required
        public ForeignDictionarySentence setForeignSentence(String foreignSentence) {
            this.foreign_sentence = foreignSentence;
            return this;
        }
    }

    /**
     * The title and sentences are both required. The list may still be empty, because nothing here
     * checks its size.
     */
    public static class ForeignDictionaryExampleSentence {
        @Required
        private String example_sentence_title;
        @Required
        private List<ForeignDictionarySentence> sentences;

        public ForeignDictionaryExampleSentence() {
        }

        public ForeignDictionaryExampleSentence(String exampleSentenceTitle, List<ForeignDictionarySentence> sentences) {
            this.example_sentence_title = exampleSentenceTitle;
            this.sentences = sentences;
        }

        @Required
        public String getExampleSentenceTitle() {
            return this.example_sentence_title;
        }

        @Required
        public List<ForeignDictionarySentence> getSentences() {
            return this.sentences;
        }

        @Required
        public ForeignDictionaryExampleSentence setExampleSentenceTitle(String exampleSentenceTitle) {
            this.example_sentence_title = exampleSentenceTitle;
            return this;
        }

        @Required
        public ForeignDictionaryExampleSentence setSentences(List<ForeignDictionarySentence> sentences) {
            this.sentences = sentences;
            return this;
        }
    }

    /**
     * This identifies the payload as name ForeignDictionary in namespace Template. Word
     * translations may be absent, but description is required.
     */
    @NamespaceName(name = "ForeignDictionary", namespace = "Template")
    public static class ForeignDictionary implements InstructionPayload {
        private Optional<List<ForeignDictionaryWordTranslations>> word_translations = Optional.empty();
        @Required
        private String description;

        public ForeignDictionary() {
        }

        public ForeignDictionary(String description) {
            this.description = description;
        }

        @Required
        public String getDescription() {
            return this.description;
        }

        public Optional<List<ForeignDictionaryWordTranslations>> getWordTranslations() {
            return this.word_translations;
        }

        @Required
        public ForeignDictionary setDescription(String description) {
            this.description = description;
            return this;
        }

        public ForeignDictionary setWordTranslations(List<ForeignDictionaryWordTranslations> wordTranslations) {
            this.word_translations = Optional.ofNullable(wordTranslations);
            return this;
        }
    }

    /**
     * The rules here are asymmetric. Like and dislike_response are required, while dislike and
     * like_response are optional. The constructor takes prompt, like and dislike_response in that
     * order.
     */
    public static class FeedbackAttachment {
        private Optional<String> dislike = Optional.empty();
        private Optional<String> like_response = Optional.empty();
        private Optional<List<String>> dislike_reasons = Optional.empty();
        @Required
        private String prompt;
        @Required
        private String like;
        @Required
        private String dislike_response;

        public FeedbackAttachment() {
        }

        public FeedbackAttachment(String prompt, String like, String dislikeResponse) {
            this.prompt = prompt;
            this.like = like;
            this.dislike_response = dislikeResponse;
        }

        public Optional<String> getDislike() {
            return this.dislike;
        }

        public Optional<List<String>> getDislikeReasons() {
            return this.dislike_reasons;
        }

        @Required
        public String getDislikeResponse() {
            return this.dislike_response;
        }

        @Required
        public String getLike() {
            return this.like;
        }

        public Optional<String> getLikeResponse() {
            return this.like_response;
        }

        @Required
        public String getPrompt() {
            return this.prompt;
        }

        public FeedbackAttachment setDislike(String dislike) {
            this.dislike = Optional.ofNullable(dislike);
            return this;
        }

        public FeedbackAttachment setDislikeReasons(List<String> dislikeReasons) {
            this.dislike_reasons = Optional.ofNullable(dislikeReasons);
            return this;
        }

        @Required
        public FeedbackAttachment setDislikeResponse(String dislikeResponse) {
            this.dislike_response = dislikeResponse;
            return this;
        }

        @Required
        public FeedbackAttachment setLike(String like) {
            this.like = like;
            return this;
        }

        public FeedbackAttachment setLikeResponse(String likeResponse) {
            this.like_response = Optional.ofNullable(likeResponse);
            return this;
        }

        @Required
        public FeedbackAttachment setPrompt(String prompt) {
            this.prompt = prompt;
            return this;
        }
    }

    /**
     * The three texts are required and are set by the constructor in the order prompt, like,
     * unlike. The two response texts are optional. DisplayCommon refers to this type only through
     * a deprecated field.
     */
    public static class Feedback {
        private Optional<String> like_response_text = Optional.empty();
        private Optional<String> unlike_response_text = Optional.empty();
        @Required
        private String prompt_text;
        @Required
        private String like_text;
        @Required
        private String unlike_text;

        public Feedback() {
        }

        /**
         * The parameter promptTest sets prompt_text. The argument order is prompt, like, unlike.
         */
        public Feedback(String promptTest, String likeText, String unlikeText) {
            this.prompt_text = promptTest;
            this.like_text = likeText;
            this.unlike_text = unlikeText;
        }

        public Optional<String> getLikeResponseText() {
            return this.like_response_text;
        }

        @Required
        public String getLikeText() {
            return this.like_text;
        }

        @Required
        public String getPromptText() {
            return this.prompt_text;
        }

        public Optional<String> getUnlikeResponseText() {
            return this.unlike_response_text;
        }

        @Required
        public String getUnlikeText() {
            return this.unlike_text;
        }

        public Feedback setLikeResponseText(String likeResponseText) {
            this.like_response_text = Optional.ofNullable(likeResponseText);
            return this;
        }

        @Required
        public Feedback setLikeText(String likeText) {
            this.like_text = likeText;
            return this;
        }

        @Required
        public Feedback setPromptText(String promptText) {
            this.prompt_text = promptText;
            return this;
        }

        public Feedback setUnlikeResponseText(String unlikeResponseText) {
            this.unlike_response_text = Optional.ofNullable(unlikeResponseText);
            return this;
        }

        @Required
        public Feedback setUnlikeText(String unlikeText) {
            this.unlike_text = unlikeText;
            return this;
        }
    }

    public static class FacilityTime {
        private Optional<Image> icon = Optional.empty();
        @Required
        private String time;

        public FacilityTime() {
        }

        public FacilityTime(String time) {
            this.time = time;
        }

        public Optional<Image> getIcon() {
            return this.icon;
        }

        @Required
        public String getTime() {
            return this.time;
        }

        public FacilityTime setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public FacilityTime setTime(String time) {
            this.time = time;
            return this;
        }
    }

    public static class FacilityLocation {
        private Optional<Image> icon = Optional.empty();
        @Required
        private String location;

        public FacilityLocation() {
        }

        public FacilityLocation(String location) {
            this.location = location;
        }

        public Optional<Image> getIcon() {
            return this.icon;
        }

        @Required
        public String getLocation() {
            return this.location;
        }

        public FacilityLocation setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public FacilityLocation setLocation(String location) {
            this.location = location;
            return this;
        }
    }

    public static class EventRequestInfo {
        @Required
        private String namespace;
        @Required
        private String name;

        public EventRequestInfo() {
        }

        /**
         * The argument order is namespace then name. Both are Strings, so a swapped call still
         * compiles.
         */
        public EventRequestInfo(String namespace, String name) {
            this.namespace = namespace;
            this.name = name;
        }

        @Required
        public String getName() {
            return this.name;
        }

        @Required
        public String getNamespace() {
            return this.namespace;
        }

        @Required
        public EventRequestInfo setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public EventRequestInfo setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }
    }

    public static class ErrorDetail {
        private Optional<String> audio_url = Optional.empty();
        @Required
        private String description;

        public ErrorDetail() {
        }

        public ErrorDetail(String description) {
            this.description = description;
        }

        public Optional<String> getAudioUrl() {
            return this.audio_url;
        }

        @Required
        public String getDescription() {
            return this.description;
        }

        public ErrorDetail setAudioUrl(String audioUrl) {
            this.audio_url = Optional.ofNullable(audioUrl);
            return this;
        }

        @Required
        public ErrorDetail setDescription(String description) {
            this.description = description;
            return this;
        }
    }

    public static class EntityInfo {
        @Required
        private String id;

        public EntityInfo() {
        }

        public EntityInfo(String id) {
            this.id = id;
        }

        @Required
        public String getId() {
            return this.id;
        }

        @Required
        public EntityInfo setId(String id) {
            this.id = id;
            return this;
        }
    }

    /**
     * Only url is required. Duration, speed and interpolator start as Optional.empty(), and
     * nothing in this class checks their range.
     */
    public static class EmojiConfig {
        private Optional<Long> duration_in_ms = Optional.empty();
        private Optional<Float> speed = Optional.empty();
        private Optional<Integer> interpolator = Optional.empty();
        @Required
        private String url;

        public EmojiConfig() {
        }

        public EmojiConfig(String url) {
            this.url = url;
        }

        public Optional<Long> getDurationInMs() {
            return this.duration_in_ms;
        }

        public Optional<Integer> getInterpolator() {
            return this.interpolator;
        }

        public Optional<Float> getSpeed() {
            return this.speed;
        }

        @Required
        public String getUrl() {
            return this.url;
        }

        /**
         * The primitive long is boxed on the way in and is never null. Unlike the object-typed
         * optional setters, there is no null case to hand to ofNullable.
         */
        public EmojiConfig setDurationInMs(long durationInMs) {
            this.duration_in_ms = Optional.ofNullable(durationInMs);
            return this;
        }

        /**
         * As in setDurationInMs, the int is boxed and is never null.
         */
        public EmojiConfig setInterpolator(int interpolator) {
            this.interpolator = Optional.ofNullable(interpolator);
            return this;
        }

        /**
         * As in setDurationInMs, the float is boxed and is never null.
         */
        public EmojiConfig setSpeed(float speed) {
            this.speed = Optional.ofNullable(speed);
            return this;
        }

        @Required
        public EmojiConfig setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Items and direction are required and are set together by the constructor. Title and launcher
     * are optional.
     */
    public static class EmbeddedList {
        private Optional<Title> title = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();
        @Required
        private List<ListsItem> items;
        @Required
        private DirectionDef direction;

        public EmbeddedList() {
        }

        public EmbeddedList(List<ListsItem> items, DirectionDef direction) {
            this.items = items;
            this.direction = direction;
        }

        @Required
        public DirectionDef getDirection() {
            return this.direction;
        }

        @Required
        public List<ListsItem> getItems() {
            return this.items;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Optional<Title> getTitle() {
            return this.title;
        }

        @Required
        public EmbeddedList setDirection(DirectionDef direction) {
            this.direction = direction;
            return this;
        }

        @Required
        public EmbeddedList setItems(List<ListsItem> items) {
            this.items = items;
            return this;
        }

        public EmbeddedList setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public EmbeddedList setTitle(Title title) {
            this.title = Optional.ofNullable(title);
            return this;
        }
    }

    /**
     * This identifies the payload as name DynamicDialogFlow in namespace Template. Only the skill
     * icon is required.
     */
    @NamespaceName(name = "DynamicDialogFlow", namespace = "Template")
    public static class DynamicDialogFlow implements InstructionPayload {
        private Optional<Title> title = Optional.empty();
        @Required
        private Image skill_icon;

        public DynamicDialogFlow() {
        }

        public DynamicDialogFlow(Image skillIcon) {
            this.skill_icon = skillIcon;
        }

        @Required
        public Image getSkillIcon() {
            return this.skill_icon;
        }

        public Optional<Title> getTitle() {
            return this.title;
        }

        @Required
        public DynamicDialogFlow setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        public DynamicDialogFlow setTitle(Title title) {
            this.title = Optional.ofNullable(title);
            return this;
        }
    }

    /**
     * Both fields are optional, and only the implicit no-arg constructor exists.
     */
    public static class DisplayControl {
        private Optional<Integer> duration = Optional.empty();
        private Optional<DisplayControlType> type = Optional.empty();

        public Optional<Integer> getDuration() {
            return this.duration;
        }

        public Optional<DisplayControlType> getType() {
            return this.type;
        }

        /**
         * The int is boxed and never null, so this setter has no null case to hand to ofNullable.
         */
        public DisplayControl setDuration(int duration) {
            this.duration = Optional.ofNullable(duration);
            return this;
        }

        public DisplayControl setType(DisplayControlType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }
    }

    /**
     * All three fields are optional, so an empty DisplayCommon passes every check in this class.
     * Only the implicit no-arg constructor exists.
     */
    public static class DisplayCommon {
        private Optional<FullScreen> full_screen = Optional.empty();
        private Optional<DisplayMode> display_mode = Optional.empty();
        /**
         * This field is deprecated together with its getter and setter. FeedbackAttachment is a
         * separate type with its own required fields.
         */
        @Deprecated
        private Optional<Feedback> feedback = Optional.empty();

        public Optional<DisplayMode> getDisplayMode() {
            return this.display_mode;
        }

        @Deprecated
        public Optional<Feedback> getFeedback() {
            return this.feedback;
        }

        public Optional<FullScreen> getFullScreen() {
            return this.full_screen;
        }

        public DisplayCommon setDisplayMode(DisplayMode displayMode) {
            this.display_mode = Optional.ofNullable(displayMode);
            return this;
        }

        @Deprecated
        public DisplayCommon setFeedback(Feedback feedback) {
            this.feedback = Optional.ofNullable(feedback);
            return this;
        }

        public DisplayCommon setFullScreen(FullScreen fullScreen) {
            this.full_screen = Optional.ofNullable(fullScreen);
            return this;
        }
    }
}
