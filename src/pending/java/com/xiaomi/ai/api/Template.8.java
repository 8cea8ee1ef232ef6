package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

public class Template {
    /**
     * title and text are required. images, launcher and skill_icon are optional and start empty.
     */
    public static class ListsSubItem {
        @Required
        private String text;
        @Required
        private Title title;

        @Required
        public ListsSubItem setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public ListsSubItem setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public String getText() {
            return this.text;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        /**
         * Getters for optional fields return the stored Optional holder itself, never the bare
         * value.
         */
        private Optional<List<Image>> images = Optional.empty();

        public ListsSubItem() {
        }

        /**
         * Arguments come title first, then text, which is the reverse of the field order. For
         * example, new ListsSubItem(title, "body") sets title to title and text to "body".
         */
        public ListsSubItem(Title title, String text) {
            this.title = title;
            this.text = text;
        }

        public Optional<List<Image>> getImages() {
            return this.images;
        }

        public ListsSubItem setImages(List<Image> images) {
            this.images = Optional.ofNullable(images);
            return this;
        }

        private Optional<Launcher> launcher = Optional.empty();

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public ListsSubItem setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        private Optional<Image> skill_icon = Optional.empty();

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        public ListsSubItem setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.ofNullable(skillIcon);
            return this;
        }
    }

    /**
     * title and skill_icon are required. abstracts and launcher are optional.
     */
    public static class ListsDetail {
        @Required
        private Title title;
        @Required
        private Image skill_icon;

        @Required
        public ListsDetail setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public ListsDetail setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        @Required
        public Image getSkillIcon() {
            return this.skill_icon;
        }

        public ListsDetail() {
        }

        public ListsDetail(Title title, Image skillIcon) {
            this.title = title;
            this.skill_icon = skillIcon;
        }

        /**
         * Each abstract is a complete Lists payload, so a detail view nests whole lists inside
         * itself.
         */
        private Optional<List<Lists>> abstracts = Optional.empty();

        public Optional<List<Lists>> getAbstracts() {
            return this.abstracts;
        }

        public ListsDetail setAbstracts(List<Lists> abstracts) {
            this.abstracts = Optional.ofNullable(abstracts);
            return this;
        }

        private Optional<Launcher> launcher = Optional.empty();

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public ListsDetail setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

    }

    /**
     * query and type are required. image, name, property and summary are optional and start empty.
     */
    public static class KnowledgeItem {
        @Required
        private String query;
        @Required
        private KnowledgeType type;

        @Required
        public KnowledgeItem setQuery(String query) {
            this.query = query;
            return this;
        }

        @Required
        public KnowledgeItem setType(KnowledgeType type) {
            this.type = type;
            return this;
        }

        @Required
        public String getQuery() {
            return this.query;
        }

        @Required
        public KnowledgeType getType() {
            return this.type;
        }

        private Optional<Image> image = Optional.empty();

        public KnowledgeItem() {
        }

        /**
         * Arguments come type first, then query, which is the reverse of the field order.
         */
        public KnowledgeItem(KnowledgeType type, String query) {
            this.type = type;
            this.query = query;
        }

        private Optional<String> name = Optional.empty();

        public Optional<Image> getImage() {
            return this.image;
        }

        public KnowledgeItem setImage(Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        private Optional<String> property = Optional.empty();

        public Optional<String> getName() {
            return this.name;
        }

        public KnowledgeItem setName(String name) {
            this.name = Optional.ofNullable(name);
            return this;
        }

        private Optional<String> summary = Optional.empty();

        public Optional<String> getProperty() {
            return this.property;
        }

        public KnowledgeItem setProperty(String property) {
            this.property = Optional.ofNullable(property);
            return this;
        }

        public Optional<String> getSummary() {
            return this.summary;
        }

        public KnowledgeItem setSummary(String summary) {
            this.summary = Optional.ofNullable(summary);
            return this;
        }

    }

    /**
     * This type has no required fields and no explicit constructor. Every field is set through its
     * setter and starts empty.
     */
    public static class JumpItem {
        private Optional<Title> title = Optional.empty();
        private Optional<Image> icon = Optional.empty();

        public JumpItem setTitle(Title title) {
            this.title = Optional.ofNullable(title);
            return this;
        }

        public JumpItem setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        private Optional<Launcher> launcher = Optional.empty();

        public Optional<Title> getTitle() {
            return this.title;
        }

        public Optional<Image> getIcon() {
            return this.icon;
        }

        public JumpItem setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }
    }

    /**
     * Every launch target here is optional, and nothing in this class requires one of them or
     * picks between them. A Launcher with none set can be built, and several can be set at once.
     */
    public static class Launcher {
        private Optional<String> url = Optional.empty();
        private Optional<AndroidIntent> intent = Optional.empty();

        public Launcher setUrl(String url) {
            this.url = Optional.ofNullable(url);
            return this;
        }

        public Launcher setIntent(AndroidIntent intent) {
            this.intent = Optional.ofNullable(intent);
            return this;
        }

        public Optional<String> getUrl() {
            return this.url;
        }

        public Optional<AndroidIntent> getIntent() {
            return this.intent;
        }

        private Optional<QuickAppLaunchInfo> quick_app = Optional.empty();

        public Launcher setQuickApp(QuickAppLaunchInfo quickApp) {
            this.quick_app = Optional.ofNullable(quickApp);
            return this;
        }

        public Optional<QuickAppLaunchInfo> getQuickApp() {
            return this.quick_app;
        }

        /**
         * The follow-up request is a Nlp.InvokeNlpRequest, a type defined outside this class.
         */
        private Optional<Nlp.InvokeNlpRequest> next_request = Optional.empty();

        public Launcher setNextRequest(Nlp.InvokeNlpRequest nextRequest) {
            this.next_request = Optional.ofNullable(nextRequest);
            return this;
        }

        public Optional<Nlp.InvokeNlpRequest> getNextRequest() {
            return this.next_request;
        }

        private Optional<Common.GeneralQuickAppInfo> general_quick_app = Optional.empty();

        public Launcher setGeneralQuickApp(Common.GeneralQuickAppInfo generalQuickApp) {
            this.general_quick_app = Optional.ofNullable(generalQuickApp);
            return this;
        }

        public Optional<Common.GeneralQuickAppInfo> getGeneralQuickApp() {
            return this.general_quick_app;
        }

        /**
         * The instructions are held as a raw Jackson ArrayNode rather than typed objects. The
         * setter keeps the node it is given, so later edits to that node by the caller show
         * through getInstructions.
         */
        private Optional<ArrayNode> instructions = Optional.empty();

        public Launcher setInstructions(ArrayNode instructions) {
            this.instructions = Optional.ofNullable(instructions);
            return this;
        }

        public Optional<ArrayNode> getInstructions() {
            return this.instructions;
        }

        private Optional<EventRequestInfo> event = Optional.empty();

        public Launcher setEvent(EventRequestInfo event) {
            this.event = Optional.ofNullable(event);
            return this;
        }

        public Optional<EventRequestInfo> getEvent() {
            return this.event;
        }

    }

    /**
     * Event payload, unlike Lists and KnowledgeInfo, which are instruction payloads. Only type is
     * required.
     */
    @NamespaceName(name = "Knowledge", namespace = "Template")
    public static class Knowledge implements EventPayload {
        @Required
        private KnowledgeType type;
        /**
         * Count starts empty, so "not given" stays distinct from a count of 0.
         */
        private Optional<Integer> count = Optional.empty();

        @Required
        public Knowledge setType(KnowledgeType type) {
            this.type = type;
            return this;
        }

        @Required
        public KnowledgeType getType() {
            return this.type;
        }

        public Knowledge() {
        }

        public Knowledge(KnowledgeType type) {
            this.type = type;
        }

        /**
         * The int argument is boxed to a non-null Integer, so after any call count is present,
         * even when the value is 0. No setter here returns it to empty.
         */
        public Knowledge setCount(int count) {
            this.count = Optional.ofNullable(count);
            return this;
        }

        public Optional<Integer> getCount() {
            return this.count;
        }

    }

    /**
     * Instruction payload. skill_icon and items are required, and every other field is optional
     * and starts empty.
     */
    @NamespaceName(name = "Lists", namespace = "Template")
    public static class Lists implements InstructionPayload {
        private Optional<Title> title = Optional.empty();
        @Required
        private Image skill_icon;
        @Required
        private List<ListsItem> items;
        private Optional<ListsMoreItem> more = Optional.empty();
        private Optional<ListsItemDisplayType> item_display_type = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<ListsType> type = Optional.empty();

        public Lists() {
        }

        /**
         * Sets only the two required fields. title, more, item_display_type, background, display
         * and type stay empty.
         */
        public Lists(Image skillIcon, List<ListsItem> items) {
            this.skill_icon = skillIcon;
            this.items = items;
        }

        public Optional<Title> getTitle() {
            return this.title;
        }

        public Lists setTitle(Title title) {
            this.title = Optional.ofNullable(title);
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return this.skill_icon;
        }

        @Required
        public Lists setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        @Required
        public List<ListsItem> getItems() {
            return this.items;
        }

        /**
         * Stores the caller's list reference without copying it, so later changes to that list
         * show through getItems. A null argument is stored as null.
         */
        @Required
        public Lists setItems(List<ListsItem> items) {
            this.items = items;
            return this;
        }

        public Optional<ListsMoreItem> getMore() {
            return this.more;
        }

        public Lists setMore(ListsMoreItem more) {
            this.more = Optional.ofNullable(more);
            return this;
        }

        public Optional<ListsItemDisplayType> getItemDisplayType() {
            return this.item_display_type;
        }

        public Lists setItemDisplayType(ListsItemDisplayType itemDisplayType) {
            this.item_display_type = Optional.ofNullable(itemDisplayType);
            return this;
        }

        public Optional<CustomBackground> getBackground() {
            return this.background;
        }

        public Lists setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return this.display;
        }

        public Lists setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public Optional<ListsType> getType() {
            return this.type;
        }

        public Lists setType(ListsType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }

    }

    /**
     * This type has the same shape as MoreLink but is a separate type, so the two are not
     * interchangeable.
     */
    public static class ListsMoreItem {
        @Required
        private Title title;
        @Required
        private Launcher launcher;

        @Required
        public ListsMoreItem setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public ListsMoreItem setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        @Required
        public Launcher getLauncher() {
            return this.launcher;
        }

        public ListsMoreItem() {
        }

        public ListsMoreItem(Title title, Launcher launcher) {
            this.title = title;
            this.launcher = launcher;
        }
    }

    /**
     * title, text and images are all required. Nothing here rejects an empty images list; only the
     * field being set is marked.
     */
    public static class ListsItem {
        @Required
        private Title title;
        @Required
        private String text;
        @Required
        private List<Image> images;

        @Required
        public ListsItem setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public ListsItem setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public ListsItem setImages(List<Image> images) {
            this.images = images;
            return this;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        @Required
        public String getText() {
            return this.text;
        }

        @Required
        public List<Image> getImages() {
            return this.images;
        }

        public ListsItem() {
        }

        public ListsItem(Title title, String text, List<Image> images) {
            this.title = title;
            this.text = text;
            this.images = images;
        }

        private Optional<Launcher> launcher = Optional.empty();

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public ListsItem setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        /**
         * Sub-items nest one level below an item. Each one has its own required title and text.
         */
        private Optional<List<ListsSubItem>> sub_items = Optional.empty();

        public Optional<List<ListsSubItem>> getSubItems() {
            return this.sub_items;
        }

        public ListsItem setSubItems(List<ListsSubItem> subItems) {
            this.sub_items = Optional.ofNullable(subItems);
            return this;
        }

        private Optional<Image> skill_icon = Optional.empty();

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

        public ListsItem setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.ofNullable(skillIcon);
            return this;
        }

    }

    /**
     * Instruction payload. items is required, and skill_icon is optional here, while it is
     * required in Lists and ListsDetail.
     */
    @NamespaceName(name = "KnowledgeInfo", namespace = "Template")
    public static class KnowledgeInfo implements InstructionPayload {
        /**
         * Stored as the given reference, so caller-side changes to the list show through getItems.
         */
        @Required
        private List<KnowledgeItem> items;

        @Required
        public KnowledgeInfo setItems(List<KnowledgeItem> items) {
            this.items = items;
            return this;
        }

        @Required
        public List<KnowledgeItem> getItems() {
            return this.items;
        }

        public KnowledgeInfo() {
        }

        public KnowledgeInfo(List<KnowledgeItem> items) {
            this.items = items;
        }

        private Optional<Image> skill_icon = Optional.empty();

        public KnowledgeInfo setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.ofNullable(skillIcon);
            return this;
        }

        public Optional<Image> getSkillIcon() {
            return this.skill_icon;
        }

    }

    /**
     * title and schedule are required. predict_rate, more_link and button_link are optional and
     * start empty.
     */
    public static class Match {
        private Optional<PredictRate> predict_rate = Optional.empty();
        private Optional<MoreLink> more_link = Optional.empty();
        @Required
        private Title title;
        @Required
        private MatchSchedule schedule;

        public Match setPredictRate(PredictRate predictRate) {
            this.predict_rate = Optional.ofNullable(predictRate);
            return this;
        }

        public Optional<MoreLink> getMoreLink() {
            return this.more_link;
        }

        public Match setMoreLink(MoreLink moreLink) {
            this.more_link = Optional.ofNullable(moreLink);
            return this;
        }

        @Required
        public Match setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        @Required
        public Match setSchedule(MatchSchedule schedule) {
            this.schedule = schedule;
            return this;
        }

        @Required
        public MatchSchedule getSchedule() {
            return this.schedule;
        }

        public Optional<PredictRate> getPredictRate() {
            return this.predict_rate;
        }

        public Match() {
        }

        public Match(Title title, MatchSchedule schedule) {
            this.title = title;
            this.schedule = schedule;
        }

        private Optional<Button> button_link = Optional.empty();

        public Optional<Button> getButtonLink() {
            return this.button_link;
        }

        public Match setButtonLink(Button buttonLink) {
            this.button_link = Optional.ofNullable(buttonLink);
            return this;
        }

    }

    /**
     * Both teams are required. status and score are free-form strings, and this class applies no
     * format to them.
     */
    public static class MatchSchedule {
        @Required
        private Team team1;
        @Required
        private Team team2;

        @Required
        public MatchSchedule setTeam1(Team team1) {
            this.team1 = team1;
            return this;
        }

        @Required
        public MatchSchedule setTeam2(Team team2) {
            this.team2 = team2;
            return this;
        }

        @Required
        public Team getTeam1() {
            return this.team1;
        }

        @Required
        public Team getTeam2() {
            return this.team2;
        }

        public MatchSchedule() {
        }

        public MatchSchedule(Team team1, Team team2) {
            this.team1 = team1;
            this.team2 = team2;
        }

        /**
         * status and score stay empty until their setters run. Passing null wraps it rather than
         * storing a bare null.
         */
        private Optional<String> status = Optional.empty();
        private Optional<String> score = Optional.empty();

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        private Optional<Launcher> launcher = Optional.empty();

        public MatchSchedule setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public Optional<String> getStatus() {
            return this.status;
        }

        public Optional<String> getScore() {
            return this.score;
        }

        public MatchSchedule setStatus(String status) {
            this.status = Optional.ofNullable(status);
            return this;
        }

        public MatchSchedule setScore(String score) {
            this.score = Optional.ofNullable(score);
            return this;
        }

    }

    /**
     * Only name is required. identifier is optional and starts empty.
     */
    public static class LocalTarget {
        @Required
        private String name;

        @Required
        public LocalTarget setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public String getName() {
            return this.name;
        }

        public LocalTarget() {
        }

        public LocalTarget(String name) {
            this.name = name;
        }

        private Optional<String> identifier = Optional.empty();

        public Optional<String> getIdentifier() {
            return this.identifier;
        }

        public LocalTarget setIdentifier(String identifier) {
            this.identifier = Optional.ofNullable(identifier);
            return this;
        }

    }

    /**
     * Both the translated text and its audio URL are required. ph_symbol and word_meaning are
     * optional.
     */
    public static class MachineTranslation {
        @Required
        private String trans_text;
        @Required
        private String trans_text_audio_url;

        @Required
        public MachineTranslation setTransText(String transText) {
            this.trans_text = transText;
            return this;
        }

        @Required
        public MachineTranslation setTransTextAudioUrl(String transTextAudioUrl) {
            this.trans_text_audio_url = transTextAudioUrl;
            return this;
        }

        @Required
        public String getTransText() {
            return this.trans_text;
        }

        @Required
        public String getTransTextAudioUrl() {
            return this.trans_text_audio_url;
        }

        public MachineTranslation() {
        }

        public MachineTranslation(String transText, String transTextAudioUrl) {
            this.trans_text = transText;
            this.trans_text_audio_url = transTextAudioUrl;
        }

        private Optional<String> ph_symbol = Optional.empty();
        private Optional<String> word_meaning = Optional.empty();

        public MachineTranslation setPhSymbol(String phSymbol) {
            this.ph_symbol = Optional.ofNullable(phSymbol);
            return this;
        }

        public Optional<String> getPhSymbol() {
            return this.ph_symbol;
        }

        public MachineTranslation setWordMeaning(String wordMeaning) {
            this.word_meaning = Optional.ofNullable(wordMeaning);
            return this;
        }

        public Optional<String> getWordMeaning() {
            return this.word_meaning;
        }

    }

    /**
     * title and launcher are both required here. In Title, by contrast, a launcher is optional.
     */
    public static class MoreLink {
        @Required
        private Title title;
        @Required
        private Launcher launcher;

        @Required
        public MoreLink setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public MoreLink setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public Title getTitle() {
            return this.title;
        }

        @Required
        public Launcher getLauncher() {
            return this.launcher;
        }

        public MoreLink() {
        }

        public MoreLink(Title title, Launcher launcher) {
            this.title = title;
            this.launcher = launcher;
        }
    }

    /**
     * Both rates are primitive doubles, so the no-arg constructor leaves them at 0.0. A required
     * rate that was never set therefore reads the same as one set to 0.0.
     */
    public static class PredictRate {
        @Required
        private double home_win;
        @Required
        private double away_win;

        @Required
        public PredictRate setHomeWin(double homeWin) {
            this.home_win = homeWin;
            return this;
        }

        @Required
        public PredictRate setAwayWin(double awayWin) {
            this.away_win = awayWin;
            return this;
        }

        @Required
        public double getHomeWin() {
            return this.home_win;
        }

        @Required
        public double getAwayWin() {
            return this.away_win;
        }

        /**
         * Draw is kept in an Optional so that a missing draw rate can be told apart from a draw
         * rate of 0.0.
         */
        private Optional<Double> draw = Optional.empty();

        public PredictRate() {
        }

        public PredictRate(double homeWin, double awayWin) {
            this.home_win = homeWin;
            this.away_win = awayWin;
        }

        /**
         * The primitive argument is boxed to a non-null Double, so every call leaves draw present.
         * No setter here can put it back to empty.
         */
        public PredictRate setDraw(double draw) {
            this.draw = Optional.ofNullable(draw);
            return this;
        }

        public Optional<Double> getDraw() {
            return this.draw;
        }

    }

    /**
     * Both main_title and sub_title are required, so a title with only one line still needs
     * sub_title set.
     */
    public static class Title {
        @Required
        private String main_title;
        @Required
        private String sub_title;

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

        @Required
        public String getMainTitle() {
            return this.main_title;
        }

        @Required
        public String getSubTitle() {
            return this.sub_title;
        }

        public Title() {
        }

        public Title(String mainTitle, String subTitle) {
            this.main_title = mainTitle;
            this.sub_title = subTitle;
        }

        private Optional<Launcher> launcher = Optional.empty();

        public Optional<Launcher> getLauncher() {
            return this.launcher;
        }

        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }
    }

    /**
     * Every display setting is optional and starts empty.
     */
    public static class DisplayCommon {
        private Optional<FullScreen> full_screen = Optional.empty();
        private Optional<DisplayMode> display_mode = Optional.empty();

        public Optional<DisplayMode> getDisplayMode() {
            return this.display_mode;
        }

        /**
         * Deprecated, but it can still be set and read through the accessors below.
         */
        @Deprecated
        private Optional<Feedback> feedback = Optional.empty();

        public DisplayCommon setFullScreen(FullScreen fullScreen) {
            this.full_screen = Optional.ofNullable(fullScreen);
            return this;
        }

        public Optional<FullScreen> getFullScreen() {
            return this.full_screen;
        }

        public DisplayCommon setDisplayMode(DisplayMode displayMode) {
            this.display_mode = Optional.ofNullable(displayMode);
            return this;
        }

        @Deprecated
        public Optional<Feedback> getFeedback() {
            return feedback;
        }


        @Deprecated
        public DisplayCommon setFeedback(Feedback feedback) {
            this.feedback = Optional.ofNullable(feedback);
            return this;
        }

    }

    /**
     * A button needs both text and a Launcher. Neither one is wrapped in an Optional.
     */
    public static class Button {
        @Required
        private String text;
        @Required
        private Launcher launcher;

        @Required
        public Button setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public Button setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public String getText() {
            return this.text;
        }

        @Required
        public Launcher getLauncher() {
            return this.launcher;
        }

        public Button() {
        }

        public Button(String text, Launcher launcher) {
            this.text = text;
            this.launcher = launcher;
        }
    }

    /**
     * description and sources are both required. Nothing here rejects an empty sources list.
     */
    public static class Image {
        @Required
        private String description;
        @Required
        private List<ImageSource> sources;

        @Required
        public Image setDescription(String description) {
            this.description = description;
            return this;
        }

        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }

        @Required
        public String getDescription() {
            return this.description;
        }

        @Required
        public List<ImageSource> getSources() {
            return this.sources;
        }

        public Image() {
        }

        public Image(String description, List<ImageSource> sources) {
            this.description = description;
            this.sources = sources;
        }

        /**
         * This launcher is an ImageLauncher, a different type from the Launcher used elsewhere in
         * this class.
         */
        private Optional<ImageLauncher> launcher = Optional.empty();

        public Optional<ImageLauncher> getLauncher() {
            return this.launcher;
        }

        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }
    }

    /**
     * Each constant carries an explicit id, so getId stays the same if constants are reordered,
     * while ordinal() would change.
     */
    public enum ListsType {
        /**
         * Jackson maps unrecognised names to this constant only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled. Otherwise an unknown name fails
         * deserialization.
         */
        @JsonEnumDefaultValue
        QABOT_COMPOSITION(0),
        POEM_VERSE(1);

        private int id;

        ListsType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }


}
