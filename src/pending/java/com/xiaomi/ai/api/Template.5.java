package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

public class Template {
    public static class Image {
        /**
         * Optional members start as Optional.empty() rather than null, so a freshly built Image
         * returns an Optional from getLauncher(), not null.
         */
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
        public Image setDescription(final String description) {
            this.description = description;
            return this;
        }

        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Image setSources(final List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }
    }

    public static class DisplayCommon {
        private Optional<FullScreen> full_screen = Optional.empty();
        private Optional<DisplayMode> display_mode = Optional.empty();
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
         * This field is a primitive boolean. A CustomBackground built with the no-argument
         * constructor therefore reports dark_mode as false, and that cannot be told apart from an
         * explicit false.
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

        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            this.background_color = Optional.ofNullable(background_color);
            return this;
        }

        @Required
        public CustomBackground setDarkMode(final boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }
    }

    public static class Button {
        @Required
        private String text;

        /**
         * Launcher is required for a Button, whereas ShopRecommendationItem and QabotLists hold
         * their launchers as optional values.
         */
        @Required
        private Launcher launcher;

        public Button() {
        }

        public Button(String text, Launcher launcher) {
            this.text = text;
            this.launcher = launcher;
        }

        @Required
        public Launcher getLauncher() {
            return launcher;
        }

        @Required
        public String getText() {
            return text;
        }


        @Required
        public Button setLauncher(final Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public Button setText(final String text) {
            this.text = text;
            return this;
        }
    }

    public static class AppVersion {
        private Optional<String> version_name = Optional.empty();
        /**
         * Both version numbers are primitive ints. If they are never set they read as 0, and that
         * cannot be told apart from a real version 0.
         */
        @Required
        private int min;
        @Required
        private int latest;

        public AppVersion() {
        }

        public AppVersion(int min, int latest) {
            this.min = min;
            this.latest = latest;
        }

        @Required
        public int getLatest() {
            return latest;
        }

        @Required
        public int getMin() {
            return min;
        }

        public Optional<String> getVersionName() {
            return version_name;
        }

        @Required
        public AppVersion setLatest(final int latest) {
            this.latest = latest;
            return this;
        }

        @Required
        public AppVersion setMin(final int min) {
            this.min = min;
            return this;
        }

        public AppVersion setVersionName(String version_name) {
            this.version_name = Optional.ofNullable(version_name);
            return this;
        }
    }

    public enum ShowOneCardType{
        /**
         * Jackson maps an unrecognised enum name to this constant only when
         * DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled. Without
         * that feature, an unknown name fails deserialization.
         */
        @JsonEnumDefaultValue
        START(0),APPEND(1);

        /**
         * Each id is passed explicitly instead of being derived from ordinal(), so reordering the
         * constants keeps START at 0 and APPEND at 1.
         */
        private int id;
        ShowOneCardType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum ResolveWordsType{
        /**
         * Same rule as ShowOneCardType: DETAILS is the fallback for unknown names only while that
         * Jackson feature is enabled.
         */
        @JsonEnumDefaultValue
        DETAILS(0),MORE_HOMOPHONES(1),TARGET(2);

        /**
         * Ids are fixed per constant (DETAILS 0, MORE_HOMOPHONES 1, TARGET 2) and do not depend on
         * declaration order.
         */
        private int id;
        ResolveWordsType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }


    /**
     * Each payload type here gives a name equal to its class name and uses the namespace Template.
     */
    @NamespaceName(name = "ShowOneCard", namespace = "Template")
    public static class ShowOneCard implements InstructionPayload {
        @Required
        private ShowOneCardType display_type;

        /**
         * This constructor leaves display_type null even though it is required. The enum's Jackson
         * default applies only to values read by Jackson, not to objects built here.
         */
        public ShowOneCard() {

        }

        public ShowOneCard(ShowOneCardType display_type) {
            this.display_type = display_type;
        }

        @Required
        public ShowOneCardType getDisplayType() {
            return display_type;
        }

        @Required
        public ShowOneCard setDisplayType(final ShowOneCardType display_type) {
            this.display_type = display_type;
            return this;
        }
    }

    @NamespaceName(name = "ShortcutNewUserGuide", namespace = "Template")
    public static class ShortcutNewUserGuide implements InstructionPayload {
        @Required
        private String skill_id;
        @Required
        private String message;
        @Required
        private String exp_id;

        /**
         * All three required strings stay null until their setters or the three-argument
         * constructor assign them.
         */
        public ShortcutNewUserGuide() {

        }

        public ShortcutNewUserGuide(String skill_id, String message, String exp_id) {
            this.skill_id = skill_id;
            this.message = message;
            this.exp_id = exp_id;
        }

        @Required
        public String getExpId() {
            return exp_id;
        }

        @Required
        public String getMessage() {
            return message;
        }

        @Required
        public String getSkillId() {
            return skill_id;
        }

        @Required
        public ShortcutNewUserGuide setExpId(final String exp_id) {
            this.exp_id = exp_id;
            return this;
        }

        @Required
        public ShortcutNewUserGuide setMessage(final String message) {
            this.message = message;
            return this;
        }

        @Required
        public ShortcutNewUserGuide setSkillId(String skill_id) {
            this.skill_id = skill_id;
            return this;
        }
    }

    public static class ShopRecommendationItem {
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<Button> button = Optional.empty();
        /**
         * Template.ShopInfo here and the unqualified ShopInfo in the accessors name the same
         * nested class.
         */
        @Required
        private Template.ShopInfo shop_info;


        public ShopRecommendationItem() {
        }

        public ShopRecommendationItem(Template.ShopInfo shop_info) {
            this.shop_info = shop_info;
        }

        public Optional<Button> getButton() {
            return button;
        }


        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public ShopInfo getShopInfo() {
            return shop_info;
        }

        public ShopRecommendationItem setButton(Button button) {
            this.button = Optional.ofNullable(button);
            return this;
        }

        public ShopRecommendationItem setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public ShopRecommendationItem setShopInfo(final ShopInfo shop_info) {
            this.shop_info = shop_info;
            return this;
        }
    }

    @NamespaceName(name = "SetDisplayProperty", namespace = "Template")
    public static class SetDisplayProperty implements InstructionPayload {
        /**
         * Both members are optional, so a SetDisplayProperty with neither set is a valid object
         * here.
         */
        private Optional<Integer> duration_in_ms = Optional.empty();
        private Optional<Integer> wakeup_ball_duration = Optional.empty();

        public Optional<Integer> getDurationInMs() {
            return duration_in_ms;
        }

        public Optional<Integer> getWakeupBallDuration() {
            return wakeup_ball_duration;
        }


        /**
         * The argument is a primitive int, so it can never be null and this setter can only store
         * a value. Nothing in this class sets duration_in_ms back to Optional.empty() once it has
         * been set.
         */
        public SetDisplayProperty setDurationInMs(int durationInMs) {
            this.duration_in_ms = Optional.ofNullable(durationInMs);
            return this;
        }

        /**
         * Same as setDurationInMs: the argument is a primitive, so this setter cannot clear the
         * field.
         */
        public SetDisplayProperty setWakeupBallDuration(int wakeupBallDuration) {
            this.wakeup_ball_duration = Optional.ofNullable(wakeupBallDuration);
            return this;
        }
    }

    @NamespaceName(name = "ShopRecommendation", namespace = "Template")
    public static class ShopRecommendation implements InstructionPayload {
        @Required
        private List<Template.ShopRecommendationItem> items;
        /**
         * Display, skill_icon and background all start empty. Only items is required.
         */
        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<Image> skill_icon = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();

        public ShopRecommendation() {
        }

        public ShopRecommendation(List<ShopRecommendationItem> items) {
            this.items = items;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<ShopRecommendationItem> getItems() {
            return items;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public ShopRecommendation setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public ShopRecommendation setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        /**
         * The items list is kept by reference, not copied. Changes to it after this call are
         * visible through getItems().
         */
        @Required
        public ShopRecommendation setItems(final List<ShopRecommendationItem> items) {
            this.items = items;
            return this;
        }

        public ShopRecommendation setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }
    }

    public static class ShopInfo {
        @Required
        private String name;
        private Optional<String> location = Optional.empty();
        private Optional<String> distance = Optional.empty();
        /**
         * Score is held as a Float, while distance and average_price are plain strings that carry
         * whatever text they are given.
         */
        private Optional<Float> score = Optional.empty();
        private Optional<String> average_price = Optional.empty();
        private Optional<String> tag = Optional.empty();
        private Optional<String> coupon = Optional.empty();
        /**
         * Held as a Boolean so the field can stay empty. setOpen only ever stores true or false.
         */
        private Optional<Boolean> open = Optional.empty();
        private Optional<Image> logo = Optional.empty();

        public ShopInfo() {
        }

        public ShopInfo(String name) {
            this.name = name;
        }

        public Optional<String> getAveragePrice() {
            return average_price;
        }

        public Optional<String> getCoupon() {
            return coupon;
        }

        public Optional<String> getDistance() {
            return distance;
        }

        public Optional<String> getLocation() {
            return location;
        }

        public Optional<Image> getLogo() {
            return logo;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Float> getScore() {
            return score;
        }

        public Optional<String> getTag() {
            return tag;
        }

        public Optional<Boolean> isOpen() {
            return open;
        }

        public ShopInfo setAveragePrice(String average_price) {
            this.average_price = Optional.ofNullable(average_price);
            return this;
        }

        public ShopInfo setCoupon(String coupon) {
            this.coupon = Optional.ofNullable(coupon);
            return this;
        }

        public ShopInfo setDistance(String distance) {
            this.distance = Optional.ofNullable(distance);
            return this;
        }

        public ShopInfo setLocation(String location) {
            this.location = Optional.ofNullable(location);
            return this;
        }

        public ShopInfo setLogo(Image logo) {
            this.logo = Optional.ofNullable(logo);
            return this;
        }

        @Required
        public ShopInfo setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Takes a primitive boolean, so every call records either true or false. The field stays
         * empty only if this setter is never called.
         */
        public ShopInfo setOpen(boolean open) {
            this.open = Optional.ofNullable(open);
            return this;
        }

        /**
         * Takes a primitive float, so it is never null. NaN and infinities are stored as given.
         */
        public ShopInfo setScore(float score) {
            this.score = Optional.ofNullable(score);
            return this;
        }

        public ShopInfo setTag(String tag) {
            this.tag = Optional.ofNullable(tag);
            return this;
        }
    }

    @NamespaceName(name = "Scenes", namespace = "Template")
    public static class Scenes implements InstructionPayload {
        /**
         * The groups list is stored as given. Each SceneGroup holds its own untyped instruction
         * array.
         */
        @Required
        private List<SceneGroup> groups;
        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<Image> skill_icon = Optional.empty();

        public Scenes() {
        }

        public Scenes(List<SceneGroup> groups) {
            this.groups = groups;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<SceneGroup> getGroups() {
            return groups;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Scenes setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public Scenes setGroups(final List<SceneGroup> groups) {
            this.groups = groups;
            return this;
        }

        public Scenes setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }
    }

    public static class SceneGroup {
        /**
         * A raw Jackson array tree whose elements are not typed by this class. The node is stored
         * and returned by reference, so changes made through getInstructions() are visible in this
         * object.
         */
        @Required
        private ArrayNode instructions;
        @Required
        private String name;

        public SceneGroup() {
        }

        public SceneGroup(ArrayNode instructions, String name) {
            this.instructions = instructions;
            this.name = name;
        }

        @Required
        public ArrayNode getInstructions() {
            return instructions;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public SceneGroup setInstructions(final ArrayNode instructions) {
            this.instructions = instructions;
            return this;
        }

        @Required
        public SceneGroup setName(final String name) {
            this.name = name;
            return this;
        }
    }

    public static class RichText {
        @Required
        private String text;
        private Optional<String> color = Optional.empty();
        private Optional<String> bg_color = Optional.empty();
        /**
         * Html is stored alongside text. Nothing in this class chooses between them or keeps them
         * consistent.
         */
        private Optional<String> html = Optional.empty();

        public RichText() {
        }

        public RichText(String text) {
            this.text = text;
        }

        public Optional<String> getBgColor() {
            return bg_color;
        }

        public Optional<String> getColor() {
            return color;
        }

        public Optional<String> getHtml() {
            return html;
        }

        @Required
        public String getText() {
            return text;
        }

        public RichText setBgColor(String bg_color) {
            this.bg_color = Optional.ofNullable(bg_color);
            return this;
        }

        public RichText setColor(String color) {
            this.color = Optional.ofNullable(color);
            return this;
        }

        public RichText setHtml(String html) {
            this.html = Optional.ofNullable(html);
            return this;
        }

        @Required
        public RichText setText(final String text) {
            this.text = text;
            return this;
        }
    }

    @NamespaceName(name = "RichPicture", namespace = "Template")
    public static class RichPicture implements InstructionPayload {
        private Optional<Image> image = Optional.empty();
        /**
         * Both members are optional, so a RichPicture may carry neither an image nor a background
         * stream.
         */
        private Optional<AudioPlayer.Stream> bg_stream = Optional.empty();

        public Optional<AudioPlayer.Stream> getBgStream() {
            return bg_stream;
        }

        public Optional<Image> getImage() {
            return image;
        }

        public RichPicture setBgStream(final AudioPlayer.Stream bg_stream) {
            this.bg_stream = Optional.ofNullable(bg_stream);
            return this;
        }

        public RichPicture setImage(final Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }
    }

    @NamespaceName(name = "RestrictDriving", namespace = "Template")
    public static class RestrictDriving implements InstructionPayload {
        @Required
        private String description;
        /**
         * Date is a free-form string. The separate week_day field holds an enum, and nothing in
         * this class ties the two together.
         */
        private Optional<String> date = Optional.empty();
        private Optional<Common.Weekday> week_day = Optional.empty();
        /**
         * The elements are boxed Integers, so the list can hold null entries. The list is kept by
         * reference, as passed in.
         */
        @Required
        private List<Integer> numbers;
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<Image> skill_icon = Optional.empty();

        public RestrictDriving() {
        }

        public RestrictDriving(String description, List<Integer> numbers) {
            this.description = description;
            this.numbers = numbers;
        }

        public Optional<String> getDate() {
            return date;
        }

        @Required
        public String getDescription() {
            return description;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public List<Integer> getNumbers() {
            return numbers;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<Common.Weekday> getWeekDay() {
            return week_day;
        }

        public RestrictDriving setDate(String date) {
            this.date = Optional.ofNullable(date);
            return this;
        }

        @Required
        public RestrictDriving setDescription(final String description) {
            this.description = description;
            return this;
        }

        public RestrictDriving setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public RestrictDriving setNumbers(final List<Integer> numbers) {
            this.numbers = numbers;
            return this;
        }

        public RestrictDriving setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }

        public RestrictDriving setWeekDay(Common.Weekday week_day) {
            this.week_day = Optional.ofNullable(week_day);
            return this;
        }
    }

    @NamespaceName(name = "ResolveWords", namespace = "Template")
    public static class ResolveWords implements EventPayload {
        @Required
        private String words;
        private Optional<String> id = Optional.empty();
        /**
         * Type is optional here. The DETAILS fallback applies only when Jackson reads an unknown
         * name, not when this field is absent.
         */
        private Optional<ResolveWordsType> type = Optional.empty();
        private Optional<String> property = Optional.empty();

        public ResolveWords() {
        }

        public ResolveWords(String words) {
            this.words = words;
        }

        public Optional<String> getId() {
            return id;
        }

        public Optional<String> getProperty() {
            return property;
        }

        public Optional<ResolveWordsType> getType() {
            return type;
        }

        @Required
        public String getWords() {
            return words;
        }

        public ResolveWords setId(final String id) {
            this.id = Optional.ofNullable(id);
            return this;
        }

        public ResolveWords setProperty(final String property) {
            this.property = Optional.ofNullable(property);
            return this;
        }

        public ResolveWords setType(final ResolveWordsType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }

        @Required
        public ResolveWords setWords(final String words) {
            this.words = words;
            return this;
        }
    }

    /**
     * Pkg_name, size and version are required. Params, background and task start empty and are
     * filled only through their setters.
     */
    public static class QuickAppLaunchInfo {
        @Required
        private String pkg_name;
        /**
         * Primitive int, so it reads as 0 when never set. The reference-typed required fields in
         * this class stay null in the same situation.
         */
        @Required
        private int size;
        /**
         * The version is a nested AppVersion whose min and latest read as 0 until they are set.
         */
        @Required
        private AppVersion version;
        /**
         * A free-form JSON object kept by reference. Its keys are not defined by this class.
         */
        private Optional<ObjectNode> params = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<Task> task = Optional.empty();

        public QuickAppLaunchInfo() {
        }

        public QuickAppLaunchInfo(String pkg_name, int size, AppVersion version) {
            this.pkg_name = pkg_name;
            this.size = size;
            this.version = version;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<ObjectNode> getParams() {
            return params;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        @Required
        public int getSize() {
            return size;
        }

        public Optional<Task> getTask() {
            return task;
        }

        @Required
        public AppVersion getVersion() {
            return version;
        }

        public QuickAppLaunchInfo setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public QuickAppLaunchInfo setParams(ObjectNode params) {
            this.params = Optional.ofNullable(params);
            return this;
        }

        @Required
        public QuickAppLaunchInfo setPkgName(final String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        @Required
        public QuickAppLaunchInfo setSize(final int size) {
            this.size = size;
            return this;
        }

        public QuickAppLaunchInfo setTask(Task task) {
            this.task = Optional.ofNullable(task);
            return this;
        }

        @Required
        public QuickAppLaunchInfo setVersion(final AppVersion version) {
            this.version = version;
            return this;
        }
    }

    @NamespaceName(name = "Query", namespace = "Template")
    public static class Query implements InstructionPayload {
        @Required
        private String text;

        public Query() {
        }

        public Query(String text) {
            this.text = text;
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public Query setText(final String text) {
            this.text = text;
            return this;
        }
    }

    public static class QabotParagraphs {
        @Required
        private QabotParagraphType type;
        /**
         * The paragraphs list is stored as given. The head and tail strings are separate optional
         * values next to it.
         */
        @Required
        private List<QabotParagraph> paragraphs;
        private Optional<String> head = Optional.empty();
        private Optional<String> tail = Optional.empty();

        public QabotParagraphs() {
        }

        public QabotParagraphs(QabotParagraphType type, List<QabotParagraph> paragraphs) {
            this.type = type;
            this.paragraphs = paragraphs;
        }

        public Optional<String> getHead() {
            return head;
        }

        @Required
        public List<QabotParagraph> getParagraphs() {
            return paragraphs;
        }

        public Optional<String> getTail() {
            return tail;
        }

        @Required
        public QabotParagraphType getType() {
            return type;
        }

        public QabotParagraphs setHead(String head) {
            this.head = Optional.ofNullable(head);
            return this;
        }

        @Required
        public QabotParagraphs setParagraphs(final List<QabotParagraph> paragraphs) {
            this.paragraphs = paragraphs;
            return this;
        }

        public QabotParagraphs setTail(String tail) {
            this.tail = Optional.ofNullable(tail);
            return this;
        }

        @Required
        public QabotParagraphs setType(final QabotParagraphType type) {
            this.type = type;
            return this;
        }
    }

    public static class QabotParagraph {
        /**
         * Template.Title and the unqualified Title used by the accessors name the same type.
         */
        @Required
        private Template.Title title;
        /**
         * The content list is kept by reference, not copied. Its strings are not validated here.
         */
        @Required
        private List<String> content;
        private Optional<Image> image = Optional.empty();

        public QabotParagraph() {
        }

        public QabotParagraph(Template.Title title, List<String> content) {
            this.title = title;
            this.content = content;
        }

        @Required
        public List<String> getContent() {
            return content;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public QabotParagraph setContent(final List<String> content) {
            this.content = content;
            return this;
        }

        public QabotParagraph setImage(Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        @Required
        public QabotParagraph setTitle(final Title title) {
            this.title = title;
            return this;
        }
    }

    @NamespaceName(name = "QabotLists", namespace = "Template")
    public static class QabotLists implements InstructionPayload {
        @Required
        private Title title;
        /**
         * The items list is kept by reference. max_row_num is a separate optional value and does
         * not change the list.
         */
        @Required
        private List<ListsItem> items;
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<Image> skill_icon = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        /**
         * Only setMaxRowNum(int) writes this field, and it always passes a boxed int.
         */
        private Optional<Integer> max_row_num = Optional.empty();

        public QabotLists() {
        }

        public QabotLists(Title title, List<ListsItem> items) {
            this.title = title;
            this.items = items;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<ListsItem> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Integer> getMaxRowNum() {
            return max_row_num;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public QabotLists setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public QabotLists setItems(final List<ListsItem> items) {
            this.items = items;
            return this;
        }

        public QabotLists setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        /**
         * The argument is a primitive, so it is never null. Once set, max_row_num cannot be
         * returned to empty through this setter.
         */
        public QabotLists setMaxRowNum(int max_row_num) {
            this.max_row_num = Optional.ofNullable(max_row_num);
            return this;
        }

        public QabotLists setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }

        @Required
        public QabotLists setTitle(final Title title) {
            this.title = title;
            return this;
        }
    }
}
