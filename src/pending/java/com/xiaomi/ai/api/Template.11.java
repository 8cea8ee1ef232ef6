package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

public class Template {

    /**
     * main_title and sub_title are required and launcher is optional. The two-argument constructor
     * fills both required fields, while the no-argument one leaves them null.
     */
    public static class Title {
        private Optional<Launcher> launcher = Optional.empty();

        @Required
        private String main_title;
        @Required
        private String sub_title;

        public Title() {}

        public Title(String mainTitle, String subTitle) {
            this.main_title = mainTitle;
            this.sub_title = subTitle;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public @Required String getMainTitle() {
            return main_title;
        }

        public @Required String getSubTitle() {
            return sub_title;
        }

        public Title setLauncher(Launcher launcher) {
            this.launcher =  Optional.ofNullable(launcher);
            return this;
        }

        public @Required Title setMainTitle(String mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        public @Required Title setSubTitle(String subTitle) {
            this.sub_title = subTitle;
            return this;
        }
    }

    /**
     * SynonymCardV2 has no required members and only the implicit constructor, so an instance with
     * nothing set is valid by these declarations.
     */
    public static class SynonymCardV2 {
        private Optional<List<MachineTranslation>> translations = Optional.empty();
        private Optional<List<String>> synonym_words = Optional.empty();

        public Optional<List<String>> getSynonymWords() {
            return synonym_words;
        }

        public Optional<List<MachineTranslation>> getTranslations() {
            return translations;
        }

        public SynonymCardV2 setSynonymWords(List<String> synonym_words) {
            this.synonym_words = Optional.ofNullable(synonym_words);
            return this;
        }

        public SynonymCardV2 setTranslations(List<MachineTranslation> translations) {
            this.translations = Optional.ofNullable(translations);
            return this;
        }
    }

    /**
     * description and sources are required and launcher is optional. The launcher here is an
     * ImageLauncher, not the Launcher used by other types.
     */
    public static class Image {
        private Optional<ImageLauncher> launcher = Optional.empty();

        @Required
        private String description;
        @Required
        private List<ImageSource> sources;

        public Image() {}

        /**
         * sources is kept by reference; the caller's list and this object share the same elements.
         */
        public Image(String description, List<ImageSource> sources) {
            this.description = description;
            this.sources = sources;
        }

        public @Required String getDescription() {
            return description;
        }

        public Optional<ImageLauncher> getLauncher() {
            return launcher;
        }

        public @Required List<ImageSource> getSources() {
            return sources;
        }

        public @Required Image setDescription(String description) {
            this.description = description;
            return this;
        }

        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public @Required Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }
    }


    /**
     * DisplayCommon has no required members, and every member starts empty.
     */
    public static class DisplayCommon {
        private Optional<FullScreen> full_screen = Optional.empty();
        private Optional<DisplayMode> display_mode = Optional.empty();

        /**
         * Deprecated together with its getter and setter; it still defaults to empty like the
         * other Optional members.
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

    /**
     * All four parts are optional and independent. part_simple and word_detail use
     * FullScreenTemplate types, and word_simple holds a MachineTranslation directly.
     */
    public static class DictionaryTranslation {
        private Optional<SynonymCardV2> synonym_card = Optional.empty();
        private Optional<FullScreenTemplate.PartSimple> part_simple = Optional.empty();
        private Optional<FullScreenTemplate.WordDetail> word_detail = Optional.empty();
        private Optional<MachineTranslation> word_simple = Optional.empty();

        public Optional<FullScreenTemplate.PartSimple> getPartSimple() {
            return part_simple;
        }

        public Optional<SynonymCardV2> getSynonymCard() {
            return synonym_card;
        }

        public Optional<FullScreenTemplate.WordDetail> getWordDetail() {
            return word_detail;
        }

        public Optional<MachineTranslation> getWordSimple() {
            return word_simple;
        }

        public DictionaryTranslation setPartSimple(FullScreenTemplate.PartSimple part_simple) {
            this.part_simple = Optional.ofNullable(part_simple);
            return this;
        }

        public DictionaryTranslation setSynonymCard(SynonymCardV2 synonym_card) {
            this.synonym_card = Optional.ofNullable(synonym_card);
            return this;
        }

        public DictionaryTranslation setWordDetail(FullScreenTemplate.WordDetail word_detail) {
            this.word_detail = Optional.ofNullable(word_detail);
            return this;
        }

        public DictionaryTranslation setWordSimple(MachineTranslation word_simple) {
            this.word_simple = Optional.ofNullable(word_simple);
            return this;
        }
    }

    /**
     * The annotation declares the name "DeviceList" in the "Template" namespace. That string is
     * separate from the class name, so renaming the class leaves the declared name unchanged. Like
     * CourseSchedule, ConfirmCancelBox, Calculator and BuslineInfo, this type is an
     * InstructionPayload.
     */
    @NamespaceName(name = "DeviceList", namespace = "Template")
    public static class DeviceList implements InstructionPayload {
        private Optional<Image> skill_icon = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        @Required
        private List<DeviceItem> items;
        @Required
        private boolean show_index;

        public DeviceList() {}

        /**
         * The list is stored by reference, not copied. Changes the caller makes to it afterwards
         * show through getItems().
         */
        public DeviceList(List<DeviceItem> items, boolean showIndex) {
            this.items = items;
            this.show_index = showIndex;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public @Required List<DeviceItem> getItems() {
            return items;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public @Required boolean isShowIndex() {
            return show_index;
        }

        public DeviceList setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public DeviceList setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        /**
         * Assigns the value as given, so passing null leaves this required field null.
         */
        public @Required DeviceList setItems(List<DeviceItem> items) {
            this.items = items;
            return this;
        }

        public @Required DeviceList setShowIndex(boolean showIndex) {
            this.show_index = showIndex;
            return this;
        }

        public DeviceList setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.ofNullable(skillIcon);
            return this;
        }
    }

    /**
     * title is required, while info, images and launcher start empty. The no-argument constructor
     * leaves title null until setTitle is called.
     */
    public static class DeviceItem {
        private Optional<DeviceInfoV1> info = Optional.empty();
        private Optional<List<Image>> images = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();

        @Required
        private Title title;

        public DeviceItem() {
        }

        public DeviceItem(Title title) {
            this.title = title;
        }

        public Optional<List<Image>> getImages() {
            return images;
        }

        public Optional<DeviceInfoV1> getInfo() {
            return info;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public @Required Title getTitle() {
            return title;
        }

        public DeviceItem setImages(List<Image> images) {
            this.images = Optional.ofNullable(images);
            return this;
        }

        public DeviceItem setInfo(DeviceInfoV1 info) {
            this.info = Optional.ofNullable(info);
            return this;
        }

        public DeviceItem setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public @Required DeviceItem setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * device_id and category are required and room is optional.
     */
    public static class DeviceInfoV1 {
        private Optional<String> room = Optional.empty();

        @Required
        private String device_id;
        @Required
        private String category;

        public DeviceInfoV1() {}

        public DeviceInfoV1(String deviceId, String category) {
            this.device_id = deviceId;
            this.category = category;
        }

        public @Required String getCategory() {
            return category;
        }

        public @Required String getDeviceId() {
            return device_id;
        }

        public Optional<String> getRoom() {
            return room;
        }

        public @Required DeviceInfoV1 setCategory(String category) {
            this.category = category;
            return this;
        }

        public @Required DeviceInfoV1 setDeviceId(String deviceId) {
            this.device_id = deviceId;
            return this;
        }

        public DeviceInfoV1 setRoom(String room) {
            this.room = Optional.ofNullable(room);
            return this;
        }
    }

    /**
     * Details is the only type here that implements EventPayload; the other annotated types
     * implement InstructionPayload. Its declared name "Details" must be kept apart from the class
     * name in the same way.
     */
    @NamespaceName(name = "Details", namespace = "Template")
    public static class Details implements EventPayload {
        @Required
        private String id;

        public Details() {}

        public Details(String id) {
            this.id = id;
        }

        public @Required String getId() {
            return id;
        }

        public @Required Details setId(String id) {
            this.id = id;
            return this;
        }
    }

    /**
     * Both members are required; courses is kept by reference as passed.
     */
    public static class DayCourseSchedule {
        @Required
        private Common.Weekday week_day;
        @Required
        private List<Course> courses;

        public DayCourseSchedule() {}

        public DayCourseSchedule(Common.Weekday weekDay, List<Course> courses) {
            this.week_day = weekDay;
            this.courses = courses;
        }

        public @Required List<Course> getCourses() {
            return courses;
        }

        public @Required Common.Weekday getWeekDay() {
            return week_day;
        }

        public @Required DayCourseSchedule setCourses(List<Course> courses) {
            this.courses = courses;
            return this;
        }

        public @Required DayCourseSchedule setWeekDay(Common.Weekday weekDay) {
            this.week_day = weekDay;
            return this;
        }
    }

    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = Optional.empty();
        /**
         * dark_mode is a primitive boolean, so an unset value and false look the same; the
         * no-argument constructor yields false.
         */
        @Required
        private boolean dark_mode;

        public CustomBackground() {}

        public CustomBackground(boolean darkMode) {
            this.dark_mode = darkMode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        public @Required boolean isDarkMode() {
            return dark_mode;
        }

        public CustomBackground setBackgroundColor(BackgroundColor background_color) {
            this.background_color = Optional.ofNullable(background_color);
            return this;
        }

        public @Required CustomBackground setDarkMode(boolean darkMode) {
            this.dark_mode = darkMode;
            return this;
        }
    }

    @NamespaceName(name = "CourseSchedule", namespace = "Template")
    public static class CourseSchedule implements InstructionPayload {
        /**
         * day_courses and week_courses are independent. Nothing here requires either one or stops
         * both from being set.
         */
        private Optional<DayCourseSchedule> day_courses = Optional.empty();
        private Optional<List<DayCourseSchedule>> week_courses = Optional.empty();

        public Optional<DayCourseSchedule> getDayCourses() {
            return day_courses;
        }

        public Optional<List<DayCourseSchedule>> getWeekCourses() {
            return week_courses;
        }

        public CourseSchedule setDayCourses(DayCourseSchedule day_courses) {
            this.day_courses = Optional.ofNullable(day_courses);
            return this;
        }

        public CourseSchedule setWeekCourses(List<DayCourseSchedule> week_courses) {
            this.week_courses = Optional.ofNullable(week_courses);
            return this;
        }
    }

    /**
     * Every Course member is optional, so a Course with nothing set satisfies these declarations.
     */
    public static class Course {
        private Optional<String> name = Optional.empty();
        private Optional<String> classroom = Optional.empty();
        private Optional<String> teacher = Optional.empty();
        private Optional<String> time_range = Optional.empty();

        public Optional<String> getClassroom() {
            return classroom;
        }

        public Optional<String> getName() {
            return name;
        }

        public Optional<String> getTeacher() {
            return teacher;
        }

        public Optional<String> getTimeRange() {
            return time_range;
        }

        public Course setClassroom(String classroom) {
            this.classroom = Optional.ofNullable(classroom);
            return this;
        }

        public Course setName(String name) {
            this.name = Optional.ofNullable(name);
            return this;
        }

        public Course setTeacher(String teacher) {
            this.teacher = Optional.ofNullable(teacher);
            return this;
        }

        public Course setTimeRange(String time_range) {
            this.time_range = Optional.ofNullable(time_range);
            return this;
        }
    }

    @NamespaceName(name = "ConfirmCancelBox", namespace = "Template")
    public static class ConfirmCancelBox implements  InstructionPayload {

        /**
         * confirm and cancel are independent and both optional, so a box may carry only its
         * required text.
         */
        private Optional<Launcher> confirm = Optional.empty();
        private Optional<Launcher> cancel = Optional.empty();

        @Required
        private String text;

        public ConfirmCancelBox() {}

        public ConfirmCancelBox(String text) {
            this.text = text;
        }

        public Optional<Launcher> getCancel() {
            return cancel;
        }


        public Optional<Launcher> getConfirm() {
            return confirm;
        }


        public @Required String getText() {
            return text;
        }


        public ConfirmCancelBox setCancel(Launcher cancel) {
            this.cancel = Optional.ofNullable(cancel);
            return this;
        }


        public ConfirmCancelBox setConfirm(Launcher confirm) {
            this.confirm = Optional.ofNullable(confirm);
            return this;
        }


        /**
         * Assigns the value as given; null leaves the required text null.
         */
        public @Required ConfirmCancelBox setText(String text) {
            this.text = text;
            return this;
        }

    }
    /**
     * images is required and kept by reference; launcher is optional.
     */
    public static class ClickAlbum {
        private Optional<Launcher> launcher = Optional.empty();
        @Required
        private List<Image> images;

        public ClickAlbum() {}

        public ClickAlbum(List<Image> images) {
            this.images = images;
        }

        public @Required List<Image> getImages() {
            return images;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public @Required ClickAlbum setImages(List<Image> images) {
            this.images = images;
            return this;
        }

        public ClickAlbum setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }
    }

    /**
     * Both members are required. tags uses Video.VideoSearchTags elements and is stored without
     * copying.
     */
    public static class CineasteWithTag {
        @Required
        private Cineaste cineaste;
        @Required
        private List<Video.VideoSearchTags> tags;

        public CineasteWithTag() {}

        public CineasteWithTag(Cineaste cineaste, List<Video.VideoSearchTags> tags) {
            this.cineaste = cineaste;
            this.tags = tags;
        }

        public @Required Cineaste getCineaste() {
            return cineaste;
        }

        public @Required List<Video.VideoSearchTags> getTags() {
            return tags;
        }

        public @Required CineasteWithTag setCineaste(Cineaste cineaste) {
            this.cineaste = cineaste;
            return this;
        }

        public @Required CineasteWithTag setTags(List<Video.VideoSearchTags> tags) {
            this.tags = tags;
            return this;
        }
    }

    /**
     * meta_id is optional next to the required id, and the two are set separately. avatar is a
     * required Image.
     */
    public static class Cineaste {
        private Optional<String> meta_id = Optional.empty();
        @Required
        private String name;
        @Required
        private String id;
        @Required
        private Image avatar;

        public Cineaste() {}

        public Cineaste(String name, String id, Image avatar) {
            this.name = name;
            this.id = id;
            this.avatar = avatar;
        }

        public @Required Image getAvatar() {
            return avatar;
        }

        public @Required String getId() {
            return id;
        }

        public Optional<String> getMetaId() {
            return meta_id;
        }

        public @Required String getName() {
            return name;
        }

        public @Required Cineaste setAvatar(Image avatar) {
            this.avatar = avatar;
            return this;
        }

        public @Required Cineaste setId(String id) {
            this.id = id;
            return this;
        }

        public Cineaste setMetaId(String metaId) {
            this.meta_id = Optional.ofNullable(metaId);
            return this;
        }

        public @Required Cineaste setName(String name) {
            this.name = name;
            return this;
        }
    }

    @NamespaceName(name = "Calculator", namespace = "Template")
    public static class Calculator implements InstructionPayload {
        private Optional<String> expression = Optional.empty();
        private Optional<String> result_unit = Optional.empty();
        /**
         * approximate_value and value are both plain strings, and nothing here links them to
         * expression or result_unit.
         */
        private Optional<String> approximate_value = Optional.empty();
        private Optional<String> value = Optional.empty();
        private Optional<List<ArithRecord>> recent_records = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<CalculatorType> calculator_type = Optional.empty();
        private Optional<String> data_source = Optional.empty();

        /**
         * skill_icon is the only required member of Calculator, and the no-argument constructor
         * leaves it null. In DeviceList and BuslineInfo the same member is Optional instead.
         */
        @Required
        private Image skill_icon;

        public Calculator() {}

        public Calculator(Image skillIcon) {
            this.skill_icon = skillIcon;
        }

        public Optional<String> getApproximateValue() {
            return approximate_value;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<CalculatorType> getCalculatorType() {
            return calculator_type;
        }

        public Optional<String> getDataSource() {
            return data_source;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<String> getExpression() {
            return expression;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<List<ArithRecord>> getRecentRecords() {
            return recent_records;
        }

        public Optional<String> getResultUnit() {
            return result_unit;
        }

        public @Required Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getValue() {
            return value;
        }

        public Calculator setApproximateValue(String approximateValue) {
            this.approximate_value = Optional.ofNullable(approximateValue);
            return this;
        }

        public Calculator setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public Calculator setCalculatorType(CalculatorType calculatorType) {
            this.calculator_type = Optional.ofNullable(calculatorType);
            return this;
        }

        public Calculator setDataSource(String dataSource) {
            this.data_source = Optional.ofNullable(dataSource);
            return this;
        }

        public Calculator setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public Calculator setExpression(String expression) {
            this.expression = Optional.ofNullable(expression);
            return this;
        }

        public Calculator setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public Calculator setRecentRecords(List<ArithRecord> recentRecords) {
            this.recent_records = Optional.ofNullable(recentRecords);
            return this;
        }

        public Calculator setResultUnit(String resultUnit) {
            this.result_unit = Optional.ofNullable(resultUnit);
            return this;
        }

        public @Required Calculator setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        public Calculator setValue(String value) {
            this.value = Optional.ofNullable(value);
            return this;
        }
    }

    /**
     * Unlike most types here, Button requires its launcher rather than wrapping it in Optional.
     * Both the no-argument constructor and a null argument leave it null.
     */
    public static class Button {
        @Required
        private String text;
        @Required
        private Launcher launcher;

        public Button() {}

        public Button(String text, Launcher launcher) {
            this.text = text;
            this.launcher = launcher;
        }

        public @Required Launcher getLauncher() {
            return launcher;
        }

        public @Required String getText() {
            return text;
        }

        public @Required Button setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        public @Required Button setText(String text) {
            this.text = text;
            return this;
        }
    }

    /**
     * lines, bus_name and current_station are required, while skill_icon and display are optional.
     */
    @NamespaceName(name = "BuslineInfo", namespace = "Template")
    public static class BuslineInfo implements InstructionPayload {
        private Optional<Image> skill_icon = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        @Required
        private List<Maps.Busline> lines;
        @Required
        private String bus_name;
        @Required
        private String current_station;

        public BuslineInfo() {}

        /**
         * lines is stored by reference; the constructor makes no copy and no check on the list.
         */
        public BuslineInfo(List<Maps.Busline> lines, String busName, String currentStation) {
            this.lines = lines;
            this.bus_name = busName;
            this.current_station = currentStation;
        }

        public @Required String getBusName() {
            return bus_name;
        }

        public @Required String getCurrentStation() {
            return current_station;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public @Required List<Maps.Busline> getLines() {
            return lines;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public @Required BuslineInfo setBusName(String busName) {
            this.bus_name = busName;
            return this;
        }

        public @Required BuslineInfo setCurrentStation(String currentStation) {
            this.current_station = currentStation;
            return this;
        }

        public BuslineInfo setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public @Required BuslineInfo setLines(List<Maps.Busline> lines) {
            this.lines = lines;
            return this;
        }

        public BuslineInfo setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.ofNullable(skillIcon);
            return this;
        }
    }

    public static class BackgroundColor {
        private Optional<GradientOrientationType> gradient_orientation = Optional.empty();

        @Required
        private BackgroundColorType type;
        /**
         * colors is stored as passed, with no check on length or content. gradient_orientation
         * stays empty unless set.
         */
        @Required
        private List<Integer> colors;

        public  BackgroundColor () {
        }

        /**
         * The list is kept by reference, so later changes to it by the caller are visible through
         * getColors().
         */
        public BackgroundColor(BackgroundColorType type, List<Integer> colors) {
            this.type = type;
            this.colors = colors;
        }

        public @Required List<Integer> getColors() {
            return colors;
        }

        public Optional<GradientOrientationType> getGradientOrientation() {
            return gradient_orientation;
        }

        public @Required BackgroundColorType getType() {
            return type;
        }

        public @Required BackgroundColor setColors(List<Integer> colors) {
            this.colors = colors;
            return this;
        }

        public BackgroundColor setGradientOrientation(GradientOrientationType gradientOrientation) {
            this.gradient_orientation = Optional.ofNullable(gradientOrientation);
            return this;
        }

        public @Required BackgroundColor setType(BackgroundColorType type) {
            this.type = type;
            return this;
        }
    }

    /**
     * name and logo are required and launcher is optional. logo is a full Image, so it carries its
     * own required description and sources.
     */
    public static class AudioProvider {
        private Optional<Launcher> launcher = Optional.empty();

        @Required
        private String name;

        @Required
        private Image logo;

        public AudioProvider() {}

        public AudioProvider(String name, Image logo) {
            this.name = name;
            this.logo = logo;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public @Required Image getLogo() {
            return logo;
        }

        public @Required String getName() {
            return name;
        }

        public AudioProvider setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public @Required AudioProvider setLogo(Image logo) {
            this.logo = logo;
            return this;
        }

        public @Required AudioProvider setName(String name) {
            this.name = name;
            return this;
        }
    }

}
