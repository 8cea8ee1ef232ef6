package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

/**
 * Holds the nested template types. Optional members start as Optional.empty() and required ones
 * are filled by a constructor or setter. Every setter returns this, so calls can be chained.
 */
public class Template {
    public static class Title {
        /**
         * Starts empty rather than null, so getLauncher returns a non-null Optional as long as
         * only the setter writes this field.
         */
        private Optional<Launcher> launcher = Optional.empty();
        @Required
        private String main_title;
        @Required
        private String sub_title;

        /**
         * Leaves both required titles null until setMainTitle and setSubTitle run. Use the
         * two-argument constructor to fill them at once.
         */
        public Title() {
        }

        public Title(String main_title, String sub_title) {
            this.main_title = main_title;
            this.sub_title = sub_title;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public String getMainTitle() {
            return main_title;
        }

        @Required
        public String getSubTitle() {
            return sub_title;
        }

        public Title setLauncher(Launcher launcher) {
            // ofNullable turns a null argument into an empty Optional, so passing null clears the
            // launcher instead of storing null.
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Title setMainTitle(String main_title) {
            this.main_title = main_title;
            return this;
        }

        @Required
        public Title setSubTitle(String sub_title) {
            this.sub_title = sub_title;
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
            // The list is stored by reference, so later changes the caller makes to it show
            // through getSources.
            this.sources = sources;
        }

        @Required
        public String getDescription() {
            return description;
        }

        public Optional<ImageLauncher> getLauncher() {
            return launcher;
        }

        @Required
        public List<ImageSource> getSources() {
            return sources;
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

        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }
    }

    public static class DisplayCommon {
        /**
         * None of the DisplayCommon members is required. A default instance has all three empty.
         */
        private Optional<FullScreen> full_screen = Optional.empty();
        private Optional<DisplayMode> display_mode = Optional.empty();
        /**
         * Marked deprecated, but still stored and exposed through getFeedback and setFeedback like
         * the other fields.
         */
        @Deprecated
        private Optional<Feedback> feedback = Optional.empty();

        public Optional<DisplayMode> getDisplayMode() {
            return display_mode;
        }

        @Deprecated
        public Optional<Feedback> getFeedback() {
            return feedback;
        }

        public Optional<FullScreen> getFullScreen() {
            return full_screen;
        }

        public DisplayCommon setDisplayMode(DisplayMode display_mode) {
            this.display_mode = Optional.ofNullable(display_mode);
            return this;
        }

        @Deprecated
        public DisplayCommon setFeedback(Feedback feedback) {
            this.feedback = Optional.ofNullable(feedback);
            return this;
        }

        public DisplayCommon setFullScreen(FullScreen full_screen) {
            this.full_screen = Optional.ofNullable(full_screen);
            return this;
        }
    }

    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = Optional.empty();
        /**
         * A primitive, so the no-arg constructor leaves it false. An instance whose mode was never
         * set reads the same as one explicitly set to false.
         */
        @Required
        private boolean dark_mode;

        public CustomBackground() {
        }

        public CustomBackground(boolean dark_mode) {
            this.dark_mode = dark_mode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor color) {
            this.background_color = Optional.ofNullable(color);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }
    }

    // Videos
    public enum VideoLengthType {
        /**
         * With Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE enabled, an unrecognised
         * value is read as LONG instead of failing.
         */
        @JsonEnumDefaultValue LONG(0), SHORT(1);
        /**
         * The id is set explicitly and does not depend on ordinal(). Reordering constants changes
         * ordinal() but not getId(), so keep existing ids when adding values.
         */
        private int id;
        private VideoLengthType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum SearchHitLevel {
        /**
         * Ids run 0 to 6 in declaration order. ACCURATE is the fallback for unknown values under
         * Jackson's default-value setting.
         */
        @JsonEnumDefaultValue ACCURATE(0), FALLBACK_OPT_INTENTION(1), FALLBACK_FUZZY(2),
        FALLBACK_LESS_SLOT(3), FALLBACK_RANDOM(4), HOT_RECOMMEND(5), ERROR_RANDOM(6);
        private int id;
        private SearchHitLevel(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The annotation pairs this payload with namespace "Template" and name "Weather". The other
     * InstructionPayload classes below follow the same pattern with their own names.
     */
    @NamespaceName(name = "Weather", namespace = "Template")
    public static class Weather implements InstructionPayload {
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        @Required
        private List<WeatherItem> weather;
        @Required
        private Image skill_icon;

        public Weather() {
        }

        /**
         * Fills both required members. The optional launcher, background and display stay empty.
         */
        public Weather(List<WeatherItem> weather, Image skill_icon) {
            this.weather = weather;
            this.skill_icon = skill_icon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<WeatherItem> getWeather() {
            return weather;
        }

        public Weather setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public Weather setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public Weather setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Weather setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        @Required
        public Weather setWeather(List<WeatherItem> weather) {
            this.weather = weather;
            return this;
        }
    }

    @NamespaceName(name = "Videos", namespace = "Template")
    public static class Videos implements InstructionPayload {
        private Optional<Integer> episode = Optional.empty();
        private Optional<Boolean> is_auto_play = Optional.empty();
        @Required
        private List<VideoItem> items;
        @Required
        private SearchHitLevel hit_level;
        /**
         * A primitive int, so the no-arg constructor leaves it 0. A count never set is
         * indistinguishable from zero hits.
         */
        @Required
        private int hits;

        public Videos() {
        }

        /**
         * This constructor covers exactly the three required fields. episode and is_auto_play
         * remain empty.
         */
        public Videos(List<VideoItem> items, SearchHitLevel hit_level, int hits) {
            this.items = items;
            this.hit_level = hit_level;
            this.hits = hits;
        }

        public Optional<Integer> getEpisode() {
            return episode;
        }

        @Required
        public SearchHitLevel getHitLevel() {
            return hit_level;
        }

        @Required
        public int getHits() {
            return hits;
        }

        @Required
        public List<VideoItem> getItems() {
            return items;
        }

        public Optional<Boolean> isAutoPlay() {
            return is_auto_play;
        }

        /**
         * The int is autoboxed, so ofNullable always yields a present value. Once set, episode
         * cannot be cleared through this setter. The same holds for every int, boolean and float
         * setter in this file.
         */
        public Videos setEpisode(int episode) {
            this.episode = Optional.ofNullable(episode);
            return this;
        }

        @Required
        public Videos setHitLevel(SearchHitLevel hit_level) {
            this.hit_level = hit_level;
            return this;
        }

        @Required
        public Videos setHits(int hits) {
            this.hits = hits;
            return this;
        }

        public Videos setIsAutoPlay(boolean isAutoPlay) {
            this.is_auto_play = Optional.ofNullable(isAutoPlay);
            return this;
        }

        @Required
        public Videos setItems(List<VideoItem> items) {
            this.items = items;
            return this;
        }
    }

    // Videos
    public static class VideoSource {
        /**
         * Every VideoSource field is optional. A new instance carries nothing until setters fill
         * it.
         */
        private Optional<String> id = Optional.empty();
        /**
         * Width and height are not range-checked, so zero or negative pixel counts are stored as
         * given.
         */
        private Optional<Integer> width_in_pixel = Optional.empty();
        private Optional<Integer> height_in_pixel = Optional.empty();
        private Optional< Boolean> authentication = Optional.empty();
        private Optional<String> token = Optional.empty();
        private Optional<String> md5 = Optional.empty();

        public Optional<Integer> getHeightInPixel() {
            return height_in_pixel;
        }

        public Optional<String> getId() {
            return id;
        }

        public Optional<String> getMd5() {
            return md5;
        }

        public Optional<String> getToken() {
            return token;
        }

        public Optional<Integer> getWidthInPixel() {
            return width_in_pixel;
        }

        public Optional<Boolean> isAuthentication() {
            return authentication;
        }

        public VideoSource setAuthentication(boolean authentication) {
            this.authentication = Optional.ofNullable(authentication);
            return this;
        }

        public VideoSource setHeightInPixel(int height_in_pixel) {
            this.height_in_pixel = Optional.ofNullable(height_in_pixel);
            return this;
        }

        public VideoSource setId(String id) {
            this.id = Optional.ofNullable(id);
            return this;
        }

        public VideoSource setMd5(String md5) {
            this.md5 = Optional.ofNullable(md5);
            return this;
        }

        public VideoSource setToken(String token) {
            this.token = Optional.ofNullable(token);
            return this;
        }

        public VideoSource setWidthInPixel(int width_in_pixel) {
            this.width_in_pixel = Optional.ofNullable(width_in_pixel);
            return this;
        }
    }

    public static class VideoSnapshot {
        private Optional<Image>                    cover           = Optional.empty();
        private Optional<Title>                    title           = Optional.empty();
        private Optional<Image>                    pause_icon      = Optional.empty();
        private Optional<Launcher>                 launcher        = Optional.empty();
        private Optional<VideoSource>              source          = Optional.empty();
        /**
         * Held as Integer milliseconds, so the longest value is 2,147,483,647 ms, about 596 hours
         * or 24.8 days. Longer durations do not fit the int setter.
         */
        private Optional<Integer>                  duration_in_ms  = Optional.empty();

        public Optional<Image> getCover() {
            return cover;
        }

        public Optional<Integer> getDurationInMs() {
            return duration_in_ms;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Image> getPauseIcon() {
            return pause_icon;
        }

        public Optional<VideoSource> getSource() {
            return source;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        public VideoSnapshot setCover(Image cover) {
            this.cover = Optional.ofNullable(cover);
            return this;
        }

        public VideoSnapshot setDurationInMs(int duration_in_ms) {
            this.duration_in_ms = Optional.ofNullable(duration_in_ms);
            return this;
        }

        public VideoSnapshot setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public VideoSnapshot setPauseIcon(Image pause_icon) {
            this.pause_icon = Optional.ofNullable(pause_icon);
            return this;
        }

        public VideoSnapshot setSource(VideoSource source) {
            this.source = Optional.ofNullable(source);
            return this;
        }

        public VideoSnapshot setTitle(Title title) {
            this.title = Optional.ofNullable(title);
            return this;
        }
    }

    public static class VideoItem {
        private Optional<Image>                          horizontal_poster     = Optional.empty();
        private Optional<Image>                          vertical_poster       = Optional.empty();
        private Optional<VideoShowStatus>                status                = Optional.empty();
        private Optional<String>                         description           = Optional.empty();
        /**
         * The date is free text and the year is a separate int. Nothing here keeps the two
         * consistent.
         */
        private Optional<String>                         publish_date          = Optional.empty();
        private Optional<Integer>                        publish_year          = Optional.empty();
        private Optional<Float>                          rating                = Optional.empty();
        private Optional<String>                         area                  = Optional.empty();
        /**
         * Measured in minutes, unlike VideoSnapshot's milliseconds. A 90-minute film is 90 here
         * and 5,400,000 in duration_in_ms.
         */
        private Optional<Integer>                        duration_in_min       = Optional.empty();
        private Optional<String>                         category              = Optional.empty();
        private Optional<Integer>                        latest_episode        = Optional.empty();
        private Optional<Integer>                        episode_num           = Optional.empty();
        private Optional<List<VideoActor>>               actors                = Optional.empty();
        /**
         * An arbitrary JSON object kept as passed in. No structure is imposed on it.
         */
        private Optional<ObjectNode>                     log                   = Optional.empty();
        private Optional<Common.VideoMediaType>          video_media_type      = Optional.empty();
        private Optional<List<String>>                   tags                  = Optional.empty();

        /** 必选参数 */
        @Required
        private String                                   name;
        @Required
        private String                                   id;
        @Required
        private VideoLengthType                          length_type;
        /**
         * Required, but the list is not checked, so an empty list is accepted as is.
         */
        @Required
        private List<Video.ThirdPartyContentProvider>    cp;

        public VideoItem() {
        }

        /**
         * Covers exactly the four required fields. All optional members stay empty.
         */
        public VideoItem(String name, String id, VideoLengthType length_type, List<Video.ThirdPartyContentProvider> cp) {
            this.name = name;
            this.id = id;
            this.length_type = length_type;
            this.cp = cp;
        }

        public Optional<List<VideoActor>> getActors() {
            return actors;
        }

        public Optional<String> getArea() {
            return area;
        }

        public Optional<String> getCategory() {
            return category;
        }

        @Required
        public List<Video.ThirdPartyContentProvider> getCp() {
            return cp;
        }

        public Optional<String> getDescription() {
            return description;
        }

        public Optional<Integer> getDurationInMin() {
            return duration_in_min;
        }

        public Optional<Integer> getEpisodeNum() {
            return episode_num;
        }

        public Optional<Image> getHorizontalPoster() {
            return horizontal_poster;
        }

        @Required
        public String getId() {
            return id;
        }

        public Optional<Integer> getLatestEpisode() {
            return latest_episode;
        }

        @Required
        public VideoLengthType getLengthType() {
            return length_type;
        }

        public Optional<ObjectNode> getLog() {
            return log;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<String> getPublishDate() {
            return publish_date;
        }

        public Optional<Integer> getPublishYear() {
            return publish_year;
        }

        public Optional<Float> getRating() {
            return rating;
        }

        public Optional<VideoShowStatus> getStatus() {
            return status;
        }

        public Optional<List<String>> getTags() {
            return tags;
        }

        public Optional<Image> getVerticalPoster() {
            return vertical_poster;
        }

        public Optional<Common.VideoMediaType> getVideoMediaType() {
            return video_media_type;
        }

        /**
         * The actor list is kept by reference. Passing null clears it back to empty.
         */
        public VideoItem setActors(List<VideoActor> actors) {
            this.actors = Optional.ofNullable(actors);
            return this;
        }

        public VideoItem setArea(String area) {
            this.area = Optional.ofNullable(area);
            return this;
        }

        public VideoItem setCategory(String category) {
            this.category = Optional.ofNullable(category);
            return this;
        }

        @Required
        public VideoItem setCp(List<Video.ThirdPartyContentProvider> cp) {
            this.cp = cp;
            return this;
        }

        public VideoItem setDescription(String description) {
            this.description = Optional.ofNullable(description);
            return this;
        }

        public VideoItem setDurationInMin(int duration_in_min) {
            this.duration_in_min = Optional.ofNullable(duration_in_min);
            return this;
        }

        public VideoItem setEpisodeNum(int episode_num) {
            this.episode_num = Optional.ofNullable(episode_num);
            return this;
        }

        public VideoItem setHorizontalPoster(Image horizontal_poster) {
            this.horizontal_poster = Optional.ofNullable(horizontal_poster);
            return this;
        }

        @Required
        public VideoItem setId(String id) {
            this.id = id;
            return this;
        }

        public VideoItem setLatestEpisode(int latest_episode) {
            this.latest_episode = Optional.ofNullable(latest_episode);
            return this;
        }

        @Required
        public VideoItem setLengthType(VideoLengthType length_type) {
            this.length_type = length_type;
            return this;
        }

        public VideoItem setLog(ObjectNode log) {
            this.log = Optional.ofNullable(log);
            return this;
        }

        @Required
        public VideoItem setName(String name) {
            this.name = name;
            return this;
        }

        public VideoItem setPublishDate(String publish_date) {
            this.publish_date = Optional.ofNullable(publish_date);
            return this;
        }

        public VideoItem setPublishYear(int publish_year) {
            this.publish_year = Optional.ofNullable(publish_year);
            return this;
        }

        /**
         * The rating has no range check, so any float, including NaN, is stored.
         */
        public VideoItem setRating(float rating) {
            this.rating = Optional.ofNullable(rating);
            return this;
        }

        public VideoItem setStatus(VideoShowStatus status) {
            this.status = Optional.ofNullable(status);
            return this;
        }

        public VideoItem setTags(List<String> tags) {
            this.tags = Optional.ofNullable(tags);
            return this;
        }

        public VideoItem setVerticalPoster(Image vertical_poster) {
            this.vertical_poster = Optional.ofNullable(vertical_poster);
            return this;
        }

        public VideoItem setVideoMediaType(Common.VideoMediaType video_media_type) {
            this.video_media_type = Optional.ofNullable(video_media_type);
            return this;
        }
    }

    /**
     * All three fields are required and there are no optional ones. The no-arg constructor leaves
     * them null until set.
     */
    public static class VideoActor {
        @Required
        private String                    name;
        @Required
        private Image                     avatar;
        @Required
        private VideoActorRole            role;

        public VideoActor() {
        }

        public VideoActor(String name, Image avatar, VideoActorRole role) {
            this.name = name;
            this.avatar = avatar;
            this.role = role;
        }

        @Required
        public Image getAvatar() {
            return avatar;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public VideoActorRole getRole() {
            return role;
        }

        @Required
        public VideoActor setAvatar(Image avatar) {
            this.avatar = avatar;
            return this;
        }

        @Required
        public VideoActor setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public VideoActor setRole(VideoActorRole role) {
            this.role = role;
            return this;
        }
    }

    @NamespaceName(name = "Translation", namespace = "Template")
    public static class Translation implements InstructionPayload {
        /**
         * Language values are plain strings with no format check.
         */
        private Optional<String>                  src_language = Optional.empty();
        private Optional<String>                  dest_language = Optional.empty();
        /**
         * type, dictionary and machine are set independently. Nothing here ties the chosen type to
         * which of dictionary or machine is present.
         */
        private Optional<TranslationType>         type = Optional.empty();
        private Optional<DictionaryTranslation>   dictionary = Optional.empty();
        private Optional<MachineTranslation>      machine = Optional.empty();
        @Required
        private String                            src_text;
        @Required
        private String                            dest_text;

        public Translation() {
        }

        public Translation(String src_text, String dest_text) {
            this.src_text = src_text;
            this.dest_text = dest_text;
        }

        public Optional<String> getDestLanguage() {
            return dest_language;
        }

        @Required
        public String getDestText() {
            return dest_text;
        }

        public Optional<DictionaryTranslation> getDictionary() {
            return dictionary;
        }

        public Optional<MachineTranslation> getMachine() {
            return machine;
        }

        public Optional<String> getSrcLanguage() {
            return src_language;
        }

        @Required
        public String getSrcText() {
            return src_text;
        }

        public Optional<TranslationType> getType() {
            return type;
        }

        public Translation setDestLanguage(String dest_language) {
            this.dest_language = Optional.ofNullable(dest_language);
            return this;
        }

        @Required
        public Translation setDestText(String dest_text) {
            this.dest_text = dest_text;
            return this;
        }

        public Translation setDictionary(DictionaryTranslation dictionary) {
            this.dictionary = Optional.ofNullable(dictionary);
            return this;
        }

        public Translation setMachine(MachineTranslation machine) {
            this.machine = Optional.ofNullable(machine);
            return this;
        }

        public Translation setSrcLanguage(String src_language) {
            this.src_language = Optional.ofNullable(src_language);
            return this;
        }

        @Required
        public Translation setSrcText(String src_text) {
            this.src_text = src_text;
            return this;
        }

        public Translation setType(TranslationType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }
    }

    @NamespaceName(name = "TouchBar", namespace = "Template")
    public static class TouchBar implements InstructionPayload {
        /**
         * Optional here, while Weather requires its skill_icon.
         */
        private Optional<Image> skill_icon = Optional.empty();
        @Required
        private Title title;
        @Required
        private Button button;

        public TouchBar() {
        }

        /**
         * Sets both required parts. skill_icon remains empty.
         */
        public TouchBar(Title title, Button button) {
            this.title = title;
            this.button = button;
        }

        @Required
        public Button getButton() {
            return button;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public TouchBar setButton(Button button) {
            this.button = button;
            return this;
        }

        public TouchBar setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }

        @Required
        public TouchBar setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    @NamespaceName(name = "Toast", namespace = "Template")
    public static class Toast implements InstructionPayload {
        private Optional<String> query = Optional.empty();
        private Optional<Boolean> training = Optional.empty();
        private Optional<Image> image = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<ToastPosition> position = Optional.empty();
        private Optional<EmojiConfig> emoji = Optional.empty();
        private Optional<AnimationConfig> animation = Optional.empty();
        private Optional<Boolean> show_audio = Optional.empty();

        /**
         * text is the only required field of Toast. Every other member is empty by default.
         */
        @Required
        private String text;

        public Toast() {
        }

        public Toast(String text) {
            this.text = text;
        }

        public Optional<AnimationConfig> getAnimation() {
            return animation;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<EmojiConfig> getEmoji() {
            return emoji;
        }

        public Optional<Image> getImage() {
            return image;
        }

        public Optional<ToastPosition> getPosition() {
            return position;
        }

        public Optional<String> getQuery() {
            return query;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<Boolean> isShowAudio() {
            return show_audio;
        }

        public Optional<Boolean> isTraining() {
            return training;
        }

        public Toast setAnimation(AnimationConfig animation) {
            this.animation = Optional.ofNullable(animation);
            return this;
        }

        public Toast setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public Toast setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public Toast setEmoji(EmojiConfig emoji) {
            this.emoji = Optional.ofNullable(emoji);
            return this;
        }

        public Toast setImage(Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        public Toast setPosition(ToastPosition position) {
            this.position = Optional.ofNullable(position);
            return this;
        }

        public Toast setQuery(String query) {
            this.query = Optional.ofNullable(query);
            return this;
        }

        public Toast setShowAudio(boolean show_audio) {
            this.show_audio = Optional.ofNullable(show_audio);
            return this;
        }

        @Required
        public Toast setText(String text) {
            this.text = text;
            return this;
        }

        public Toast setTraining(boolean training) {
            this.training = Optional.ofNullable(training);
            return this;
        }
    }

    // ToDo
    public static class ToDoContent {
        @Required
        private String todo;
        /**
         * time is a free string that nothing here parses or validates, so any text, including an
         * empty string, is stored as given.
         */
        @Required
        private String time;

        public ToDoContent() {
        }

        public ToDoContent(String todo, String time) {
            this.todo = todo;
            this.time = time;
        }

        @Required
        public String getTime() {
            return time;
        }

        @Required
        public String getTodo() {
            return todo;
        }

        @Required
        public ToDoContent setTime(String time) {
            this.time = time;
            return this;
        }

        @Required
        public ToDoContent setTodo(String todo) {
            this.todo = todo;
            return this;
        }
    }
}
