package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

public class Template {
    /**
     * This payload is tagged with the name "Table" under namespace "Template". Renaming the class
     * does not change the tag.
     */
    @NamespaceName(name = "Table", namespace = "Template")
    public static class Table implements InstructionPayload {
        /**
         * values and skill_icon stay null until the two-argument constructor or their setters
         * assign them.
         */
        @Required
        private List<TableData> values;
        private Optional<TableTitle> title = Optional.empty();
        private Optional<TableType> type = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        @Required
        private Image skill_icon;

        public Table() {
        }

        public Table(
                List<TableData> values,
                Image skill_icon) {
            // The caller's list is stored as the same reference, so later changes the caller makes
            // to that list show up in this payload.
            this.values = values;
            this.skill_icon = skill_icon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<TableTitle> getTitle() {
            return title;
        }

        public Optional<TableType> getType() {
            return type;
        }

        @Required
        public List<TableData> getValues() {
            return values;
        }

        public Table setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public Table setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public Table setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public Table setTitle(TableTitle title) {
            this.title = Optional.ofNullable(title);
            return this;
        }

        public Table setType(TableType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }

        @Required
        public Table setValues(List<TableData> values) {
            this.values = values;
            return this;
        }
    }

    public static class TableCell {
        @Required
        private String text;
        private Optional<Image> image = Optional.empty();

        public TableCell() {
        }

        public TableCell(String text) {
            this.text = text;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public String getText() {
            return text;
        }

        public TableCell setImage(Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        @Required
        public TableCell setText(String text) {
            this.text = text;
            return this;
        }
    }

    public static class TableHeader {
        @Required
        private String text;
        private Optional<TableAttribute> attributes = Optional.empty();

        public TableHeader() {
        }

        public TableHeader(String text) {
            this.text = text;
        }

        public Optional<TableAttribute> getAttributes() {
            return attributes;
        }

        @Required
        public String getText() {
            return text;
        }

        public TableHeader setAttributes(TableAttribute attributes) {
            this.attributes = Optional.ofNullable(attributes);
            return this;
        }

        @Required
        public TableHeader setText(String text) {
            this.text = text;
            return this;
        }
    }

    /**
     * A header's only attribute is an optional Align. An attribute object with no Align set is
     * still a non-empty value for TableHeader.attributes.
     */
    public static class TableAttribute {
        private Optional<Align> align = Optional.empty();

        public Optional<Align> getAlign() {
            return align;
        }

        public TableAttribute setAlign(Align align) {
            this.align = Optional.ofNullable(align);
            return this;
        }
    }

    /**
     * Both alignments are free strings, and nothing here limits them to a fixed set. Either axis
     * can be set or left empty on its own.
     */
    public static class Align {
        private Optional<String> h_align = Optional.empty();
        private Optional<String> v_align = Optional.empty();

        public Optional<String> getHAlign() {
            return h_align;
        }

        public Optional<String> getVAlign() {
            return v_align;
        }

        public Align setHAlign(String h_align) {
            this.h_align = Optional.ofNullable(h_align);
            return this;
        }

        public Align setVAlign(String v_align) {
            this.v_align = Optional.ofNullable(v_align);
            return this;
        }
    }

    /**
     * data holds cells as a list of lists, and headers is a flat list. Both are stored as given.
     * Their lengths are not compared here, and empty lists are accepted.
     */
    public static class TableData {
        @Required
        private List<List<TableCell>> data;
        @Required
        private List<TableHeader> headers;

        public TableData() {
        }

        /**
         * Arguments come as headers then data, the reverse of the field declaration order.
         */
        public TableData(
                List<TableHeader> headers,
                List<List<TableCell>> data) {
            this.headers = headers;
            this.data = data;
        }

        @Required
        public List<List<TableCell>> getData() {
            return data;
        }

        @Required
        public List<TableHeader> getHeaders() {
            return headers;
        }

        @Required
        public TableData setData(List<List<TableCell>> data) {
            this.data = data;
            return this;
        }

        @Required
        public TableData setHeaders(List<TableHeader> headers) {
            this.headers = headers;
            return this;
        }
    }

    /**
     * text is a required Title, so the title's own main and sub strings must be set as well. image
     * is optional.
     */
    public static class TableTitle {
        private Optional<Image> image = Optional.empty();
        @Required
        private Title text;

        public TableTitle() {
        }

        public TableTitle(Title text) {
            this.text = text;
        }

        public Optional<Image> getImage() {
            return image;
        }

        @Required
        public Title getText() {
            return text;
        }

        public TableTitle setImage(Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        @Required
        public TableTitle setText(Title text) {
            this.text = text;
            return this;
        }
    }

    /**
     * title is a full Title object, not a string, so both of its required strings must also be
     * set.
     */
    public static class TTSTextItem {
        @Required
        private Title title;
        @Required
        private String text;

        public TTSTextItem() {
        }

        public TTSTextItem(Title title, String text) {
            this.title = title;
            this.text = text;
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public TTSTextItem setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public TTSTextItem setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Both lists are optional. Passing an empty list stores a non-null value, which is not the
     * same as leaving the field unset.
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
     * feedback is deprecated, but it is still stored, readable and settable alongside full_screen
     * and display_mode. All three start empty.
     */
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

    /**
     * name is the only required field. logo, aux_image, home and launcher all start empty.
     */
    public static class Team {
        private Optional<Image> logo = Optional.empty();
        private Optional<Image> aux_image = Optional.empty();
        @Required
        private String name;
        private Optional<Boolean> home = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();

        public Team() {
        }

        public Team(String name) {
            this.name = name;
        }

        public Optional<Image> getAuxImage() {
            return aux_image;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Image> getLogo() {
            return logo;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Boolean> isHome() {
            return home;
        }

        public Team setAuxImage(Image aux_image) {
            this.aux_image = Optional.ofNullable(aux_image);
            return this;
        }

        /**
         * home is a primitive boolean and is boxed before wrapping, so the argument can never be
         * null. Once this setter is called, the field stays filled: no method in this class puts
         * it back to Optional.empty(). isHome() reads empty only on an instance where setHome was
         * never called.
         */
        public Team setHome(boolean home) {
            this.home = Optional.ofNullable(home);
            return this;
        }

        public Team setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public Team setLogo(Image logo) {
            this.logo = Optional.ofNullable(logo);
            return this;
        }

        @Required
        public Team setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * main_title and sub_title are both required, and the no-arg constructor leaves them null.
     * launcher is optional.
     */
    public static class Title {
        @Required
        private String main_title;
        @Required
        private String sub_title;
        private Optional<Launcher> launcher = Optional.empty();

        public Title() {
        }

        public Title(
                String main_title,
                String sub_title) {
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

    /**
     * All four required fields are set together only by the four-argument constructor. With the
     * no-arg constructor, each one needs its own setter call. can_ui_back is optional.
     */
    public static class Task {
        @Required
        private String name;
        @Required
        private Image icon;
        @Required
        private String id;
        @Required
        private TaskLoadType load_type;
        private Optional<Boolean> can_ui_back = Optional.empty();

        public Task() {
        }

        public Task(
                String name,
                Image icon,
                String id,
                TaskLoadType load_type) {
            this.name = name;
            this.icon = icon;
            this.id = id;
            this.load_type = load_type;
        }

        @Required
        public Image getIcon() {
            return icon;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public TaskLoadType getLoadType() {
            return load_type;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<Boolean> isCanUiBack() {
            return can_ui_back;
        }

        @Required
        public Task setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        @Required
        public Task setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public Task setLoadType(TaskLoadType load_type) {
            this.load_type = load_type;
            return this;
        }

        @Required
        public Task setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * As with Team.setHome, the primitive argument is boxed and is never null. After the first
         * call, can_ui_back stays filled, and no method here resets it to empty.
         */
        public Task setCanUiBack(boolean can_ui_back) {
            this.can_ui_back = Optional.ofNullable(can_ui_back);
            return this;
        }
    }

    /**
     * description and sources are both required. An empty sources list is accepted here without a
     * check.
     */
    public static class Image {
        @Required
        private String description;
        @Required
        private List<ImageSource> sources;
        private Optional<ImageLauncher> launcher = Optional.empty();

        public Image() {
        }

        public Image(
                String description,
                List<ImageSource> sources) {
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

    public static class CustomBackground {
        @Required
        private boolean dark_mode;
        private Optional<BackgroundColor> background_color = Optional.empty();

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
        public CustomBackground setDarkMode(boolean dark_mode) {
            this.dark_mode = dark_mode;
            return this;
        }
    }

    @NamespaceName(name = "ToDo", namespace = "Template")
    public static class ToDo implements InstructionPayload {
        @Required
        private ToDoContent content;
        @Required
        private Image skill_icon;
        private Optional<Launcher> launcher = Optional.empty();

        public ToDo() {
        }

        public ToDo(
                ToDoContent content,
                Image skill_icon) {
            this.content = content;
            this.skill_icon = skill_icon;
        }

        @Required
        public ToDoContent getContent() {
            return content;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public ToDo setContent(ToDoContent content) {
            this.content = content;
            return this;
        }

        public ToDo setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public ToDo setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }
    }

    public static class ToDoContent {
        @Required
        private String todo;
        @Required
        private String time;

        public ToDoContent() {
        }

        public ToDoContent(
                String todo,
                String time) {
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

    /**
     * Unlike the other payloads in this file, only type is required here. skill_icon is optional
     * and separate from icon, and every other field starts empty.
     */
    @NamespaceName(name = "Time", namespace = "Template")
    public static class Time implements InstructionPayload {
        @Required
        private TimeType type;
        private Optional<String> date = Optional.empty();
        private Optional<String> festival = Optional.empty();
        private Optional<String> week = Optional.empty();
        private Optional<String> lunar = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<String> time = Optional.empty();
        private Optional<String> period = Optional.empty();
        private Optional<Image> icon = Optional.empty();
        private Optional<String> location = Optional.empty();
        private Optional<Image> skill_icon = Optional.empty();
        private Optional<String> three_level_intent_name = Optional.empty();
        private Optional<Nlp.TimeIntention> time_intention = Optional.empty();

        public Time() {
        }

        public Time(TimeType type) {
            this.type = type;
        }

        public Optional<String> getDate() {
            return date;
        }

        public Optional<String> getFestival() {
            return festival;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getLocation() {
            return location;
        }

        public Optional<String> getLunar() {
            return lunar;
        }

        public Optional<String> getPeriod() {
            return period;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getThreeLevelIntentName() {
            return three_level_intent_name;
        }

        public Optional<String> getTime() {
            return time;
        }

        public Optional<Nlp.TimeIntention> getTimeIntention() {
            return time_intention;
        }

        @Required
        public TimeType getType() {
            return type;
        }

        public Optional<String> getWeek() {
            return week;
        }

        public Time setDate(String date) {
            this.date = Optional.ofNullable(date);
            return this;
        }

        public Time setFestival(String festival) {
            this.festival = Optional.ofNullable(festival);
            return this;
        }

        public Time setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        public Time setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public Time setLocation(String location) {
            this.location = Optional.ofNullable(location);
            return this;
        }

        public Time setLunar(String lunar) {
            this.lunar = Optional.ofNullable(lunar);
            return this;
        }

        public Time setPeriod(String period) {
            this.period = Optional.ofNullable(period);
            return this;
        }

        public Time setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }

        public Time setThreeLevelIntentName(String three_level_intent_name) {
            this.three_level_intent_name = Optional.ofNullable(three_level_intent_name);
            return this;
        }

        public Time setTime(String time) {
            this.time = Optional.ofNullable(time);
            return this;
        }

        public Time setTimeIntention(Nlp.TimeIntention time_intention) {
            this.time_intention = Optional.ofNullable(time_intention);
            return this;
        }

        @Required
        public Time setType(TimeType type) {
            this.type = type;
            return this;
        }

        public Time setWeek(String week) {
            this.week = Optional.ofNullable(week);
            return this;
        }
    }

    /**
     * title is required. status and number_title are free strings with no check on their content.
     */
    public static class SwitchItem {
        @Required
        private Title title;
        private Optional<String> status = Optional.empty();
        private Optional<LocalTarget> target = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<String> number_title = Optional.empty();

        public SwitchItem() {
        }

        public SwitchItem(Title title) {
            this.title = title;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getNumberTitle() {
            return number_title;
        }

        public Optional<String> getStatus() {
            return status;
        }

        public Optional<LocalTarget> getTarget() {
            return target;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public SwitchItem setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public SwitchItem setNumberTitle(String number_title) {
            this.number_title = Optional.ofNullable(number_title);
            return this;
        }

        public SwitchItem setStatus(String status) {
            this.status = Optional.ofNullable(status);
            return this;
        }

        public SwitchItem setTarget(LocalTarget target) {
            this.target = Optional.ofNullable(target);
            return this;
        }

        @Required
        public SwitchItem setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Tagged "SwitchPanel" under "Template". Only skill_icon and title are required.
     */
    @NamespaceName(name = "SwitchPanel", namespace = "Template")
    public static class SwitchPanel implements InstructionPayload {
        @Required
        private Image skill_icon;
        @Required
        private Title title;
        private Optional<String> status = Optional.empty();
        private Optional<SwitchPanelType> type = Optional.empty();
        private Optional<LocalTarget> target = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<String> number_title = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();

        public SwitchPanel() {
        }

        /**
         * Arguments come as title then skill_icon, the reverse of the field declaration order.
         */
        public SwitchPanel(Title title, Image skill_icon) {
            this.title = title;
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

        public Optional<String> getNumberTitle() {
            return number_title;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getStatus() {
            return status;
        }

        public Optional<LocalTarget> getTarget() {
            return target;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public Optional<SwitchPanelType> getType() {
            return type;
        }

        public SwitchPanel setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public SwitchPanel setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public SwitchPanel setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public SwitchPanel setNumberTitle(String number_title) {
            this.number_title = Optional.ofNullable(number_title);
            return this;
        }

        @Required
        public SwitchPanel setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        public SwitchPanel setStatus(String status) {
            this.status = Optional.ofNullable(status);
            return this;
        }

        public SwitchPanel setTarget(LocalTarget target) {
            this.target = Optional.ofNullable(target);
            return this;
        }

        @Required
        public SwitchPanel setTitle(Title title) {
            this.title = title;
            return this;
        }

        public SwitchPanel setType(SwitchPanelType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }
    }

    /**
     * Tagged "SwitchPanelList" under "Template".
     */
    @NamespaceName(name = "SwitchPanelList", namespace = "Template")
    public static class SwitchPanelList implements InstructionPayload {
        /**
         * titles is deprecated but still marked required, and it is the list the two-argument
         * constructor fills. items is a separate optional list that the constructor leaves empty.
         * Setting either one does not touch the other.
         */
        @Required
        @Deprecated
        private List<SwitchItem> titles;
        @Required
        private Image skill_icon;
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<SwitchPanelType> type = Optional.empty();
        private Optional<List<SwitchItem>> items = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();

        public SwitchPanelList() {
        }

        /**
         * Only titles and skill_icon are set here. items, type, background, display and launcher
         * stay empty until their setters run.
         */
        public SwitchPanelList(List<SwitchItem> titles, Image skill_icon) {
            this.titles = titles;
            this.skill_icon = skill_icon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<List<SwitchItem>> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        @Deprecated
        public List<SwitchItem> getTitles() {
            return titles;
        }

        public Optional<SwitchPanelType> getType() {
            return type;
        }

        public SwitchPanelList setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public SwitchPanelList setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public SwitchPanelList setItems(List<SwitchItem> items) {
            this.items = Optional.ofNullable(items);
            return this;
        }

        public SwitchPanelList setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public SwitchPanelList setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }

        @Required
        @Deprecated
        public SwitchPanelList setTitles(List<SwitchItem> titles) {
            this.titles = titles;
            return this;
        }

        public SwitchPanelList setType(SwitchPanelType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }
    }

    public enum TimeType {
        /**
         * If the mapper enables reading unknown enum values as the default, Jackson maps an
         * unrecognised incoming name to DATE. id is stored apart from ordinal(). Today the two
         * match (DATE 0, TIME 1), but reordering the constants changes ordinal() and not getId().
         */
        @JsonEnumDefaultValue DATE(0),
        TIME(1);
        private int id;

        TimeType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum TaskLoadType {
        /**
         * REFRESH is the Jackson fallback for unrecognised names when the mapper allows enum
         * defaults. Each constant has a fixed id (REFRESH 0, APPEND 1, QUIT 2) that does not
         * follow declaration order, so adding or moving a constant needs its own explicit id.
         */
        @JsonEnumDefaultValue REFRESH(0),
        APPEND(1),
        QUIT(2);
        private int id;

        TaskLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
