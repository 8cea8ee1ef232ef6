package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

public class Template {

    /**
     * Category carried by WikiEvent. Jackson reads and writes enum constants by name unless
     * configured otherwise, so renaming a constant changes its serialized form even though getId()
     * stays the same.
     */
    public enum WikiEventType {

        /**
         * With Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature enabled, an
         * unrecognised category name is read as POLYSEMY instead of failing. Without that feature,
         * this annotation changes nothing.
         */
        @JsonEnumDefaultValue
        POLYSEMY(0),
        ENTITY(1);

        /**
         * Each constant fixes its own id rather than using ordinal(), so reordering the constants
         * leaves getId() unchanged. The ids 0 and 1 happen to match the current order.
         */
        private int id;

        private WikiEventType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

    }

    @NamespaceName(name = "WordsInfo", namespace = "Template")
    public static class WordsInfo implements InstructionPayload {
        @Required
        private Words words;
        @Required
        private FullScreen full_screen;
        @Required
        private Image skill_icon;
        private Optional<DisplayCommon> display = Optional.empty();
        public WordsInfo() {  // for default construct
            super();
        }

        public WordsInfo(Words words, FullScreen fullScreen, Image skillIcon) {
            this.words = words;
            this.full_screen = fullScreen;
            this.skill_icon = skillIcon;
        }

        @Required
        public FullScreen getFullScreen() {
            return full_screen;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public Words getWords() {
            return words;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public WordsInfo setFullScreen(FullScreen fullScreen) {
            this.full_screen = fullScreen;
            return this;
        }

        @Required
        public WordsInfo setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        @Required
        public WordsInfo setWords(Words words) {
            this.words = words;
            return this;
        }

        public WordsInfo setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

    }

    /**
     * This is the only EventPayload in this file; WordsInfo and WeatherV2 are InstructionPayloads.
     * category is its only required field.
     */
    @NamespaceName(name = "WikiEvent", namespace = "Template")
    public static class WikiEvent implements EventPayload {
        @Required
        private WikiEventType category;
        private Optional<String> text = Optional.empty();
        private Optional<String> sid = Optional.empty();
        private Optional<String> mentions = Optional.empty();
        /**
         * category stays null until setCategory is called.
         */
        public WikiEvent() {  // for default construct
            super();
        }

        /**
         * Sets only the required category. text, sid and mentions stay empty.
         */
        public WikiEvent(WikiEventType category) {
            this.category = category;
        }

        @Required
        public WikiEventType getCategory() {
            return category;
        }

        public Optional<String> getMentions() {
            return mentions;
        }

        public Optional<String> getSid() {
            return sid;
        }

        public Optional<String> getText() {
            return text;
        }

        @Required
        public WikiEvent setCategory(WikiEventType category) {
            this.category = category;
            return this;
        }

        public WikiEvent setMentions(String mentions) {
            this.mentions = Optional.ofNullable(mentions);
            return this;
        }

        public WikiEvent setSid(String sid) {
            this.sid = Optional.ofNullable(sid);
            return this;
        }

        public WikiEvent setText(String text) {
            this.text = Optional.ofNullable(text);
            return this;
        }

    }

    /**
     * Used both as WeatherV2.location and as WikiDetail.title and polysemy. A change to its two
     * required strings affects all of these.
     */
    public static class Title {
        @Required
        private String main_title;
        @Required
        private String sub_title;
        private Optional<Launcher> launcher = Optional.empty();
        public Title() {  // for default construct
            super();
        }

        public Title(String mainTitle, String subTitle) {
            this.main_title = mainTitle;
            this.sub_title = subTitle;
        }

        @Required
        public String getMainTitle() {
            return main_title;
        }

        @Required
        public String getSubTitle() {
            return sub_title;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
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

        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

    }

    /**
     * text is a required list and url is optional. The constructor keeps the caller's list itself
     * rather than a copy.
     */
    public static class Pronunciation {
        @Required
        private List<String> text;
        private Optional<String> url = Optional.empty();
        public Pronunciation() {  // for default construct
            super();
        }

        public Pronunciation(List<String> text) {
            this.text = text;
        }

        @Required
        public List<String> getText() {
            return text;
        }

        public Optional<String> getUrl() {
            return url;
        }

        @Required
        public Pronunciation setText(List<String> text) {
            this.text = text;
            return this;
        }

        public Pronunciation setUrl(String url) {
            this.url = Optional.ofNullable(url);
            return this;
        }

    }

    /**
     * Serves as skill_icon in WordsInfo, WikiDetail and WeatherV2, as WeatherItem.icon and as
     * elements of Words.image, so its required fields bind all of them. Nothing here checks that
     * sources is non-empty.
     */
    public static class Image {
        @Required
        private String description;
        @Required
        private List<ImageSource> sources;
        private Optional<ImageLauncher> launcher = Optional.empty();
        public Image() {  // for default construct
            super();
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

    /**
     * Every field is optional and there is no all-args constructor, so a bare new FullScreen() is
     * already complete. WordsInfo requires it, while DisplayCommon holds it only as an optional.
     */
    public static class FullScreen {
        private Optional<String> task = Optional.empty();
        private Optional<List<ListsItem>> more_items = Optional.empty();
        private Optional<Launcher> action = Optional.empty();
        public FullScreen() {  // for default construct
            super();
        }

        public Optional<Launcher> getAction() {
            return action;
        }

        public Optional<List<ListsItem>> getMoreItems() {
            return more_items;
        }

        public Optional<String> getTask() {
            return task;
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

    public static class DisplayCommon {
        private Optional<FullScreen> full_screen = Optional.empty();
        private Optional<DisplayMode> display_mode = Optional.empty();
        @Deprecated
        private Optional<Feedback> feedback = Optional.empty();
        public DisplayCommon() {  // for default construct
            super();
        }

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
     * k and v are both required and are set together by the two-argument constructor. entity is
     * deprecated but still stored. Instances appear in Words.property and WikiDetail.abstracts.
     */
    public static class AbstractItem {
        @Required
        private String k;
        @Required
        private String v;
        @Deprecated
        private Optional<String> entity = Optional.empty();
        public AbstractItem() {  // for default construct
            super();
        }

        public AbstractItem(String k, String v) {
            this.k = k;
            this.v = v;
        }

        @Deprecated
        public Optional<String> getEntity() {
            return entity;
        }

        @Required
        public String getK() {
            return k;
        }

        @Required
        public String getV() {
            return v;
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
     * text and pronunciation are required lists, held as given. Nothing here checks that they are
     * non-empty or that their lengths match.
     */
    public static class Words {
        @Required
        private List<String> text;
        @Required
        private List<Pronunciation> pronunciation;
        private Optional<List<Image>> image = Optional.empty();
        private Optional<List<AbstractItem>> property = Optional.empty();
        public Words() {  // for default construct
            super();
        }

        public Words(List<String> text, List<Pronunciation> pronunciation) {
            this.text = text;
            this.pronunciation = pronunciation;
        }

        public Optional<List<Image>> getImage() {
            return image;
        }

        @Required
        public List<Pronunciation> getPronunciation() {
            return pronunciation;
        }

        public Optional<List<AbstractItem>> getProperty() {
            return property;
        }

        @Required
        public List<String> getText() {
            return text;
        }

        public Words setImage(List<Image> image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        @Required
        public Words setPronunciation(List<Pronunciation> pronunciation) {
            this.pronunciation = pronunciation;
            return this;
        }

        public Words setProperty(List<AbstractItem> property) {
            this.property = Optional.ofNullable(property);
            return this;
        }

        @Required
        public Words setText(List<String> text) {
            this.text = text;
            return this;
        }

    }

    /**
     * base is kept apart from items, and nothing here adds base to that list or checks it against
     * the list.
     */
    public static class WikiMoreDetail {
        @Required
        private WikiMoreItem base;
        private Optional<List<WikiMoreItem>> items = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();
        public WikiMoreDetail() {  // for default construct
            super();
        }

        public WikiMoreDetail(WikiMoreItem base) {
            this.base = base;
        }

        @Required
        public WikiMoreItem getBase() {
            return base;
        }

        public Optional<List<WikiMoreItem>> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public WikiMoreDetail setBase(WikiMoreItem base) {
            this.base = base;
            return this;
        }

        public WikiMoreDetail setItems(List<WikiMoreItem> items) {
            this.items = Optional.ofNullable(items);
            return this;
        }

        public WikiMoreDetail setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

    }

    /**
     * Only title, text and skill_icon are required, and the three-argument constructor sets
     * exactly those. Every other field starts empty.
     */
    public static class WikiDetail {
        @Required
        private Title title;
        @Required
        private String text;
        @Required
        private Image skill_icon;
        private Optional<List<AbstractItem>> abstracts = Optional.empty();
        private Optional<GeneralDisplayType> type = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<ClickAlbum> images = Optional.empty();
        private Optional<WikiMoreDetail> more_detail = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();
        /**
         * Field spelling is mixed: most fields are snake_case (more_detail, entity_id), but
         * relationShip and videoSnapshot are camelCase. Every accessor is camelCase, so a getter's
         * name does not show how its field is spelled.
         */
        private Optional<EmbeddedList> relationShip = Optional.empty();
        private Optional<EmbeddedList> news = Optional.empty();
        private Optional<String> entity_id = Optional.empty();
        private Optional<VideoSnapshot> videoSnapshot = Optional.empty();
        /**
         * polysemy holds a Title, not a WikiEventType, even though it shares its name with that
         * enum's default constant.
         */
        private Optional<Title> polysemy = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        public WikiDetail() {  // for default construct
            super();
        }

        public WikiDetail(Title title, String text, Image skillIcon) {
            this.title = title;
            this.text = text;
            this.skill_icon = skillIcon;
        }

        public Optional<List<AbstractItem>> getAbstracts() {
            return abstracts;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<String> getEntityId() {
            return entity_id;
        }

        public Optional<ClickAlbum> getImages() {
            return images;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<WikiMoreDetail> getMoreDetail() {
            return more_detail;
        }

        public Optional<EmbeddedList> getNews() {
            return news;
        }

        public Optional<Title> getPolysemy() {
            return polysemy;
        }

        public Optional<EmbeddedList> getRelationShip() {
            return relationShip;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public Optional<GeneralDisplayType> getType() {
            return type;
        }

        public Optional<VideoSnapshot> getVideoSnapshot() {
            return videoSnapshot;
        }

        public WikiDetail setAbstracts(List<AbstractItem> abstracts) {
            this.abstracts = Optional.ofNullable(abstracts);
            return this;
        }

        public WikiDetail setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public WikiDetail setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public WikiDetail setEntityId(String entityId) {
            this.entity_id = Optional.ofNullable(entityId);
            return this;
        }

        public WikiDetail setImages(ClickAlbum images) {
            this.images = Optional.ofNullable(images);
            return this;
        }

        public WikiDetail setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public WikiDetail setMoreDetail(WikiMoreDetail moreDetail) {
            this.more_detail = Optional.ofNullable(moreDetail);
            return this;
        }

        public WikiDetail setNews(EmbeddedList news) {
            this.news = Optional.ofNullable(news);
            return this;
        }

        public WikiDetail setPolysemy(Title polysemy) {
            this.polysemy = Optional.ofNullable(polysemy);
            return this;
        }

        public WikiDetail setRelationShip(EmbeddedList relationShip) {
            this.relationShip = Optional.ofNullable(relationShip);
            return this;
        }

        @Required
        public WikiDetail setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        @Required
        public WikiDetail setText(String text) {
            this.text = text;
            return this;
        }

        @Required
        public WikiDetail setTitle(Title title) {
            this.title = title;
            return this;
        }

        public WikiDetail setType(GeneralDisplayType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }

        public WikiDetail setVideoSnapshot(VideoSnapshot videoSnapshot) {
            this.videoSnapshot = Optional.ofNullable(videoSnapshot);
            return this;
        }

    }

    public static class WikiMoreItem {
        @Required
        private String desc;
        private Optional<String> sid = Optional.empty();
        private Optional<String> mentions = Optional.empty();
        public WikiMoreItem() {  // for default construct
            super();
        }

        public WikiMoreItem(String desc) {
            this.desc = desc;
        }

        @Required
        public String getDesc() {
            return desc;
        }

        public Optional<String> getMentions() {
            return mentions;
        }

        public Optional<String> getSid() {
            return sid;
        }

        @Required
        public WikiMoreItem setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public WikiMoreItem setMentions(String mentions) {
            this.mentions = Optional.ofNullable(mentions);
            return this;
        }

        public WikiMoreItem setSid(String sid) {
            this.sid = Optional.ofNullable(sid);
            return this;
        }

    }

    @NamespaceName(name = "WeatherV2", namespace = "Template")
    public static class WeatherV2 implements InstructionPayload {
        @Required
        private Title location;
        /**
         * Elements are FullScreenTemplate.WeatherFragmentData, not the WeatherItem type declared
         * below.
         */
        @Required
        private List<FullScreenTemplate.WeatherFragmentData> weather;
        @Required
        private Image skill_icon;
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<Boolean> daylight = Optional.empty();
        public WeatherV2() {  // for default construct
            super();
        }

        /**
         * Fills the three required fields. background, display, launcher and daylight stay empty.
         */
        public WeatherV2(Title location, List<FullScreenTemplate.WeatherFragmentData> weather, Image skillIcon) {
            this.location = location;
            this.weather = weather;
            this.skill_icon = skillIcon;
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
        public Title getLocation() {
            return location;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<FullScreenTemplate.WeatherFragmentData> getWeather() {
            return weather;
        }

        /**
         * This returns an Optional<Boolean> under an "is" name. In this class's own code,
         * setDaylight is the only place that reassigns the field after its empty initial value.
         */
        public Optional<Boolean> isDaylight() {
            return daylight;
        }

        public WeatherV2 setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        /**
         * The parameter is a primitive, so autoboxing always hands ofNullable a non-null Boolean.
         * No argument to this setter returns daylight to empty once it has been called.
         */
        public WeatherV2 setDaylight(boolean daylight) {
            this.daylight = Optional.ofNullable(daylight);
            return this;
        }

        public WeatherV2 setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public WeatherV2 setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public WeatherV2 setLocation(Title location) {
            this.location = location;
            return this;
        }

        @Required
        public WeatherV2 setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        @Required
        public WeatherV2 setWeather(List<FullScreenTemplate.WeatherFragmentData> weather) {
            this.weather = weather;
            return this;
        }

    }

    /**
     * date, location, the temperatures and aqi are all plain strings. Nothing here parses or
     * range-checks them, so their format is whatever the caller supplies.
     */
    public static class WeatherItem {
        @Required
        private String date;
        @Required
        private String location;
        private Optional<String> high_temperature = Optional.empty();
        private Optional<String> low_temperature = Optional.empty();
        private Optional<String> current_temperature = Optional.empty();
        private Optional<String> aqi = Optional.empty();
        private Optional<WeatherWind> wind = Optional.empty();
        private Optional<WeatherCode> weather_code = Optional.empty();
        private Optional<Image> icon = Optional.empty();
        public WeatherItem() {  // for default construct
            super();
        }

        /**
         * Sets only the required date and location. Every reading stays empty until set.
         */
        public WeatherItem(String date, String location) {
            this.date = date;
            this.location = location;
        }

        public Optional<String> getAqi() {
            return aqi;
        }

        public Optional<String> getCurrentTemperature() {
            return current_temperature;
        }

        @Required
        public String getDate() {
            return date;
        }

        public Optional<String> getHighTemperature() {
            return high_temperature;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getLocation() {
            return location;
        }

        public Optional<String> getLowTemperature() {
            return low_temperature;
        }

        public Optional<WeatherCode> getWeatherCode() {
            return weather_code;
        }

        public Optional<WeatherWind> getWind() {
            return wind;
        }

        public WeatherItem setAqi(String aqi) {
            this.aqi = Optional.ofNullable(aqi);
            return this;
        }

        public WeatherItem setCurrentTemperature(String currentTemperature) {
            this.current_temperature = Optional.ofNullable(currentTemperature);
            return this;
        }

        @Required
        public WeatherItem setDate(String date) {
            this.date = date;
            return this;
        }

        public WeatherItem setHighTemperature(String highTemperature) {
            this.high_temperature = Optional.ofNullable(highTemperature);
            return this;
        }

        public WeatherItem setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public WeatherItem setLocation(String location) {
            this.location = location;
            return this;
        }

        public WeatherItem setLowTemperature(String lowTemperature) {
            this.low_temperature = Optional.ofNullable(lowTemperature);
            return this;
        }

        public WeatherItem setWeatherCode(WeatherCode weatherCode) {
            this.weather_code = Optional.ofNullable(weatherCode);
            return this;
        }

        public WeatherItem setWind(WeatherWind wind) {
            this.wind = Optional.ofNullable(wind);
            return this;
        }

    }

    /**
     * current, from and to are independent optionals. Nothing checks that from and to are set
     * together or in any order.
     */
    public static class WeatherCode {
        private Optional<String> current = Optional.empty();
        private Optional<String> from = Optional.empty();
        private Optional<String> to = Optional.empty();
        public WeatherCode() {  // for default construct
            super();
        }

        public Optional<String> getCurrent() {
            return current;
        }

        public Optional<String> getFrom() {
            return from;
        }

        public Optional<String> getTo() {
            return to;
        }

        public WeatherCode setCurrent(String current) {
            this.current = Optional.ofNullable(current);
            return this;
        }

        public WeatherCode setFrom(String from) {
            this.from = Optional.ofNullable(from);
            return this;
        }

        public WeatherCode setTo(String to) {
            this.to = Optional.ofNullable(to);
            return this;
        }

    }

    /**
     * Both parts are optional here. Each part, once present, requires its own text.
     */
    public static class WeatherWind {
        private Optional<WeatherWindDirection> direction = Optional.empty();
        private Optional<WeatherWindSpeed> speed = Optional.empty();
        public WeatherWind() {  // for default construct
            super();
        }

        public Optional<WeatherWindDirection> getDirection() {
            return direction;
        }

        public Optional<WeatherWindSpeed> getSpeed() {
            return speed;
        }

        public WeatherWind setDirection(WeatherWindDirection direction) {
            this.direction = Optional.ofNullable(direction);
        return this;
        }

        public WeatherWind setSpeed(WeatherWindSpeed speed) {
            this.speed = Optional.ofNullable(speed);
        return this;
        }

    }

    /**
     * Has the same current, from and to trio as WeatherCode, plus a required text. Nothing relates
     * text to the other three.
     */
    public static class WeatherWindDirection {
        @Required
        private String text;
        private Optional<String> current = Optional.empty();
        private Optional<String> from = Optional.empty();
        private Optional<String> to = Optional.empty();
        public WeatherWindDirection() {  // for default construct
            super();
        }

        public WeatherWindDirection(String text) {
            this.text = text;
        }

        public Optional<String> getCurrent() {
            return current;
        }

        public Optional<String> getFrom() {
            return from;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<String> getTo() {
            return to;
        }

        public WeatherWindDirection setCurrent(String current) {
            this.current = Optional.ofNullable(current);
        return this;
        }

        public WeatherWindDirection setFrom(String from) {
            this.from = Optional.ofNullable(from);
        return this;
        }

        @Required
        public WeatherWindDirection setText(String text) {
            this.text = text;
        return this;
        }

        public WeatherWindDirection setTo(String to) {
            this.to = Optional.ofNullable(to);
        return this;
        }

    }

    /**
     * Has the same shape as WeatherWindDirection, but the two are separate types, so one cannot be
     * passed where the other is expected.
     */
    public static class WeatherWindSpeed {
        @Required
        private String text;
        private Optional<String> current = Optional.empty();
        private Optional<String> from = Optional.empty();
        private Optional<String> to = Optional.empty();
        public WeatherWindSpeed() {  // for default construct
            super();
        }

        public WeatherWindSpeed(String text) {
            this.text = text;
        }

        public Optional<String> getCurrent() {
            return current;
        }

        public Optional<String> getFrom() {
            return from;
        }

        @Required
        public String getText() {
            return text;
        }

        public Optional<String> getTo() {
            return to;
        }

        public WeatherWindSpeed setCurrent(String current) {
            this.current = Optional.ofNullable(current);
        return this;
        }

        public WeatherWindSpeed setFrom(String from) {
            this.from = Optional.ofNullable(from);
        return this;
        }

        @Required
        public WeatherWindSpeed setText(String text) {
            this.text = text;
        return this;
        }

        public WeatherWindSpeed setTo(String to) {
            this.to = Optional.ofNullable(to);
        return this;
        }

    }

}
