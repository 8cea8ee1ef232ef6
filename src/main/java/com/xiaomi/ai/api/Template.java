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

/**
 * 展示模版
 *
 * Holds the nested template types. Optional members start as Optional.empty() and required ones
 * are filled by a constructor or setter. Every setter returns this, so calls can be chained.
 */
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

    public static class Button {
        @Required
        private String text;
        @Required
        private Launcher launcher;

        /**
         * Leaves text and launcher null; both are marked required.
         */
        public Button() { /* Nothing */ }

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
        public Button setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public Button setText(String text) {
            this.text = text;
            return this;
        }
    }

    public static class FacilityLocation {
        @Required
        private String location;
        private Optional<Image> icon = Optional.empty();

        public FacilityLocation() { /* Nothing */ }

        public FacilityLocation(String location) {
            this.location = location;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getLocation() {
            return location;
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

    public static class FacilityTime {
        @Required
        private String time;
        private Optional<Image> icon = Optional.empty();

        public FacilityTime() { /* Nothing */ }

        public FacilityTime(String time) {
            this.time = time;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getTime() {
            return time;
        }

        /**
         * The parameter is named image, but it sets the icon field.
         */
        public FacilityTime setIcon(Image image) {
            this.icon = Optional.ofNullable(image);
            return this;
        }

        @Required
        public FacilityTime setTime(String time) {
            this.time = time;
            return this;
        }
    }

    /**
     * StockDetail has no required fields and declares no constructor, so only the implicit no-arg
     * one exists. Every field starts empty until its setter is called.
     */
    public static class StockDetail {
        private Optional<String> code = Optional.empty();
        private Optional<String> market = Optional.empty();
        private Optional<String> name = Optional.empty();
        /**
         * The prices and changes are Double values held in Optional, while the setters below take
         * primitive double. The field type and the parameter type differ on purpose of boxing, not
         * by mistake in a caller.
         */
        private Optional<Double> highest_price = Optional.empty();
        private Optional<Double> lowest_price = Optional.empty();
        private Optional<Double> close_price = Optional.empty();
        private Optional<Double> cur_price = Optional.empty();
        private Optional<Double> change_amount = Optional.empty();
        private Optional<Double> change_ratio = Optional.empty();

        public Optional<Double> getChangeAmount() {
            return change_amount;
        }

        public Optional<Double> getChangeRatio() {
            return change_ratio;
        }

        public Optional<Double> getClosePrice() {
            return close_price;
        }

        public Optional<String> getCode() {
            return code;
        }

        public Optional<Double> getCurPrice() {
            return cur_price;
        }

        public Optional<Double> getHighestPrice() {
            return highest_price;
        }

        public Optional<Double> getLowestPrice() {
            return lowest_price;
        }

        public Optional<String> getMarket() {
            return market;
        }

        public Optional<String> getName() {
            return name;
        }

        /**
         * @param change_amount the change_amount to set
         */
        public StockDetail setChangeAmount(double change_amount) {
            // The parameter is a primitive double, so autoboxing always hands ofNullable a
            // non-null Double. This setter cannot put change_amount back to empty, and NaN or
            // infinity is stored like any other value.
            this.change_amount = Optional.ofNullable(change_amount);
            return this;
        }

        /**
         * @param change_ratio the change_ratio to set
         */
        public StockDetail setChangeRatio(double change_ratio) {
            // Same as setChangeAmount: the primitive argument is boxed, so it is never null here.
            this.change_ratio = Optional.ofNullable(change_ratio);
            return this;
        }

        /**
         * @param close_price the close_price to set
         */
        public StockDetail setClosePrice(double close_price) {
            // Same as setChangeAmount: the primitive argument is boxed, so it is never null here.
            this.close_price = Optional.ofNullable(close_price);
            return this;
        }

        /**
         * @param code the code to set
         */
        public StockDetail setCode(String code) {
            // code is a String, so unlike the price setters, a null argument reaches ofNullable as
            // null.
            this.code = Optional.ofNullable(code);
            return this;
        }

        /**
         * @param cur_price the cur_price to set
         */
        public StockDetail setCurPrice(double cur_price) {
            // Same as setChangeAmount: the primitive argument is boxed, so it is never null here.
            this.cur_price = Optional.ofNullable(cur_price);
            return this;
        }

        /**
         * @param highest_price the highest_price to set
         */
        public StockDetail setHighestPrice(double highest_price) {
            // Same as setChangeAmount: the primitive argument is boxed, so it is never null here.
            this.highest_price = Optional.ofNullable(highest_price);
            return this;
        }

        /**
         * @param lowest_price the lowest_price to set
         */
        public StockDetail setLowestPrice(double lowest_price) {
            // Same as setChangeAmount: the primitive argument is boxed, so it is never null here.
            this.lowest_price = Optional.ofNullable(lowest_price);
            return this;
        }

        /**
         * @param market the market to set
         */
        public StockDetail setMarket(String market) {
            this.market = Optional.ofNullable(market);
            return this;
        }

        /**
         * @param name the name to set
         */
        public StockDetail setName(String name) {
            this.name = Optional.ofNullable(name);
            return this;
        }
    }

    public static class SmartHotelBaseInfo {
        private Optional<Image> icon = Optional.empty();
        @Required
        private String text;

        public SmartHotelBaseInfo() { /* Nothing */ }

        public SmartHotelBaseInfo(String text) {
            this.text = text;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getText() {
            return text;
        }

        public SmartHotelBaseInfo setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public SmartHotelBaseInfo setText(String text) {
            this.text = text;
            return this;
        }
    }

    public static class SportMatchMoment {
        @Required
        private String start_time;
        @Required
        private SportMatchStatus status;
        @Required
        private String event;
        @Required
        private String sub_event;
        private Optional<String> sub_event_stage = Optional.empty();
        private Optional<String> participants = Optional.empty();
        private Optional<String> group = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();

        public SportMatchMoment() { /* Nothing */ }

        /**
         * Fills the four required fields in the order start_time, status, event, sub_event. Three
         * of them are Strings, so swapping start_time, event or sub_event compiles silently. The
         * optional fields stay empty.
         */
        public SportMatchMoment(String start_time, SportMatchStatus status,
                                String event, String sub_event) {
            this.start_time = start_time;
            this.status = status;
            this.event = event;
            this.sub_event = sub_event;
        }

        @Required
        public String getEvent() {
            return event;
        }

        public Optional<String> getGroup() {
            return group;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getParticipants() {
            return participants;
        }

        @Required
        public String getStartTime() {
            return start_time;
        }

        @Required
        public SportMatchStatus getStatus() {
            return status;
        }

        @Required
        public String getSubEvent() {
            return sub_event;
        }

        public Optional<String> getSubEventStage() {
            return sub_event_stage;
        }

        @Required
        public SportMatchMoment setEvent(String event) {
            this.event = event;
            return this;
        }

        public SportMatchMoment setGroup(String group) {
            this.group = Optional.ofNullable(group);
            return this;
        }

        public SportMatchMoment setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public SportMatchMoment setParticipants(String participants) {
            this.participants = Optional.ofNullable(participants);
            return this;
        }

        @Required
        public SportMatchMoment setStartTime(String start_time) {
            this.start_time = start_time;
            return this;
        }

        @Required
        public SportMatchMoment setStatus(SportMatchStatus status) {
            this.status = status;
            return this;
        }

        @Required
        public SportMatchMoment setSubEvent(String sub_event) {
            this.sub_event = sub_event;
            return this;
        }

        /**
         * The parameter is camelCase while the field is snake_case; the getter is
         * getSubEventStage.
         */
        public SportMatchMoment setSubEventStage(String subEventStage) {
            this.sub_event_stage = Optional.ofNullable(subEventStage);
            return this;
        }
    }

    public static class SportMatchSchedule {
        @Required
        private String date;
        /**
         * moments is held by reference. An empty list is stored as-is and is distinct from null,
         * which the no-arg constructor leaves.
         */
        @Required
        private List<SportMatchMoment> moments;

        public SportMatchSchedule() { /* Nothing */ }

        public SportMatchSchedule(String date, List<SportMatchMoment> moments) {
            this.date = date;
            this.moments = moments;
        }

        @Required
        public String getDate() {
            return date;
        }

        @Required
        public List<SportMatchMoment> getMoments() {
            return moments;
        }

        @Required
        public SportMatchSchedule setDate(String date) {
            this.date = date;
            return this;
        }

        @Required
        public SportMatchSchedule setMoments(List<SportMatchMoment> moments) {
            this.moments = moments;
            return this;
        }
    }

    /**
     * All six values are marked required, but no relation among them is checked here. For example,
     * rank 1, gold 3, silver 2, bronze 1 with total 5 is stored exactly as passed. The no-arg
     * constructor leaves the ints at 0 and country null.
     */
    public static class SportMatchMedalRank {
        @Required
        private String country;
        @Required
        private int rank;
        @Required
        private int total;
        @Required
        private int gold;
        @Required
        private int silver;
        @Required
        private int bronze;

        public SportMatchMedalRank() { /* Nothing */ }

        public SportMatchMedalRank(String country, int rank, int total, int gold, int silver, int bronze) {
            this.country = country;
            this.rank = rank;
            this.total = total;
            this.gold = gold;
            this.silver = silver;
            this.bronze = bronze;
        }

        @Required
        public int getBronze() {
            return bronze;
        }

        @Required
        public String getCountry() {
            return country;
        }

        @Required
        public int getGold() {
            return gold;
        }

        @Required
        public int getRank() {
            return rank;
        }

        @Required
        public int getSilver() {
            return silver;
        }

        @Required
        public int getTotal() {
            return total;
        }

        @Required
        public SportMatchMedalRank setBronze(int bronze) {
            this.bronze = bronze;
            return this;
        }

        @Required
        public SportMatchMedalRank setCountry(String country) {
            this.country = country;
            return this;
        }

        @Required
        public SportMatchMedalRank setGold(int gold) {
            this.gold = gold;
            return this;
        }

        @Required
        public SportMatchMedalRank setRank(int rank) {
            this.rank = rank;
            return this;
        }

        @Required
        public SportMatchMedalRank setSilver(int silver) {
            this.silver = silver;
            return this;
        }

        @Required
        public SportMatchMedalRank setTotal(int total) {
            this.total = total;
            return this;
        }
    }

    /**
     * Stock
     *
     */
    @NamespaceName(name = "Stock", namespace = "Template")
    public static class Stock implements InstructionPayload {
        /**
         * Stock is a payload whose NamespaceName is given as the literals "Stock" and "Template",
         * so renaming the class leaves that identifier unchanged. stocks is the only required
         * field.
         */
        @Required
        private List<StockDetail> stocks;
        private Optional<Launcher> intent = Optional.empty();
        private Optional<String> tip = Optional.empty();
        /**
         * Exposed as getH5Url and setH5Url; the setter's parameter is named url.
         */
        private Optional<String> h5_url = Optional.empty();
        private Optional<Image> skill_icon = Optional.empty();

        public Stock() { /* Nothing */ }

        public Stock(List<StockDetail> stocks) {
            this.stocks = stocks;
        }

        public Optional<String> getH5Url() {
            return h5_url;
        }

        public Optional<Launcher> getIntent() {
            return intent;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<StockDetail> getStocks() {
            return stocks;
        }

        public Optional<String> getTip() {
            return tip;
        }

        public Stock setH5Url(String url) {
            this.h5_url = Optional.ofNullable(url);
            return this;
        }

        public Stock setIntent(Launcher intent) {
            this.intent = Optional.ofNullable(intent);
            return this;
        }

        public Stock setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }

        @Required
        public Stock setStocks(List<StockDetail> stocks) {
            this.stocks = stocks;
            return this;
        }

        public Stock setTip(String tip) {
            this.tip = Optional.ofNullable(tip);
            return this;
        }
    }

    public static class StationItem {
        @Required
        private String id;
        @Required
        private String ai_album_id;
        @Required
        private String album_name;
        private Optional<String> category = Optional.empty();
        @Required
        private String origin;
        @Required
        private String chinese_name;
        /**
         * episode_num and payment are primitives, so when unset they read as 0 and false rather
         * than missing. A reader cannot tell "not given" from a real 0 or false.
         */
        @Required
        private int episode_num;
        private Optional<Image> album_cover = Optional.empty();
        @Required
        private boolean payment;

        public StationItem() { /* Nothing */ }

        /**
         * Takes the seven required fields in this order. Five of them are Strings, so swapping two
         * of them still compiles. category and album_cover stay empty until set.
         */
        public StationItem(String id, String ai_album_id, String album_name, String origin, String chinese_name,
                           int episode_num,
                           boolean payment) {
            this.id = id;
            this.ai_album_id = ai_album_id;
            this.album_name = album_name;
            this.origin = origin;
            this.chinese_name = chinese_name;
            this.episode_num = episode_num;
            this.payment = payment;
        }

        @Required
        public String getAiAlbumId() {
            return ai_album_id;
        }

        public Optional<Image> getAlbumCover() {
            return album_cover;
        }

        @Required
        public String getAlbumName() {
            return album_name;
        }

        public Optional<String> getCategory() {
            return category;
        }

        @Required
        public String getChineseName() {
            return chinese_name;
        }

        @Required
        public int getEpisodeNum() {
            return episode_num;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public String getOrigin() {
            return origin;
        }

        @Required
        public boolean isPayment() {
            return payment;
        }

        @Required
        public StationItem setAiAlbumId(String ai_album_id) {
            this.ai_album_id = ai_album_id;
            return this;
        }

        public StationItem setAlbumCover(Image album_cover) {
            this.album_cover = Optional.ofNullable(album_cover);
            return this;
        }

        @Required
        public StationItem setAlbumName(String album_name) {
            this.album_name = album_name;
            return this;
        }

        public StationItem setCategory(String category) {
            this.category = Optional.ofNullable(category);
            return this;
        }

        @Required
        public StationItem setChineseName(String chinese_name) {
            this.chinese_name = chinese_name;
            return this;
        }

        @Required
        public StationItem setEpisodeNum(int episode_num) {
            this.episode_num = episode_num;
            return this;
        }

        @Required
        public StationItem setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public StationItem setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        @Required
        public StationItem setPayment(boolean payment) {
            this.payment = payment;
            return this;
        }
    }

    public static class SmartHotelSummary {
        private Optional<Image> icon = Optional.empty();
        @Required
        private String content;
        private Optional<SmartHotelWifi> wifi = Optional.empty();
        /**
         * Optional wrapping a List. Empty means no list was given, which differs from a present
         * but empty list.
         */
        private Optional<List<SmartHotelBaseInfo>> base_infos = Optional.empty();

        public SmartHotelSummary() { /* Nothing */ }

        public SmartHotelSummary(String content) {
            this.content = content;
        }

        public Optional<List<SmartHotelBaseInfo>> getBaseInfos() {
            return base_infos;
        }

        @Required
        public String getContent() {
            return content;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public Optional<SmartHotelWifi> getWifi() {
            return wifi;
        }

        public SmartHotelSummary setBaseInfos(List<SmartHotelBaseInfo> base_infos) {
            this.base_infos = Optional.ofNullable(base_infos);
            return this;
        }

        @Required
        public SmartHotelSummary setContent(String content) {
            this.content = content;
            return this;
        }

        public SmartHotelSummary setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        public SmartHotelSummary setWifi(SmartHotelWifi wifi) {
            this.wifi = Optional.ofNullable(wifi);
            return this;
        }
    }

    public static class SmartHotelFacility {
        @Required
        private String name;
        private Optional<Image> image = Optional.empty();
        private Optional<FacilityLocation> location = Optional.empty();
        private Optional<FacilityTime> time = Optional.empty();
        private Optional<String> desc = Optional.empty();

        public SmartHotelFacility() { /* Nothing */ }

        public SmartHotelFacility(String name) {
            this.name = name;
        }

        public Optional<String> getDesc() {
            return desc;
        }

        public Optional<Image> getImage() {
            return image;
        }

        public Optional<FacilityLocation> getLocation() {
            return location;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<FacilityTime> getTime() {
            return time;
        }

        public SmartHotelFacility setDesc(String desc) {
            this.desc = Optional.ofNullable(desc);
            return this;
        }

        public SmartHotelFacility setImage(Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        public SmartHotelFacility setLocation(FacilityLocation location) {
            this.location = Optional.ofNullable(location);
            return this;
        }

        @Required
        public SmartHotelFacility setName(String name) {
            this.name = name;
            return this;
        }

        public SmartHotelFacility setTime(FacilityTime time) {
            this.time = Optional.ofNullable(time);
            return this;
        }
    }

    /**
     * No required fields and no declared constructor. Every field starts empty and is filled only
     * through the setters.
     */
    public static class SmartHotel {
        private Optional<String> name = Optional.empty();
        private Optional<Image> image = Optional.empty();
        /**
         * summary and category are deprecated but still readable and writable. SmartHotel also has
         * its own base_infos, which is a separate list from the one inside SmartHotelSummary.
         * Setting one does not fill the other.
         */
        @Deprecated
        private Optional<SmartHotelSummary> summary = Optional.empty();
        private Optional<List<SmartHotelFacility>> facilities = Optional.empty();
        @Deprecated
        private Optional<SmartHotelCategory> category = Optional.empty();
        private Optional<List<SmartHotelBaseInfo>> base_infos = Optional.empty();

        public Optional<List<SmartHotelBaseInfo>> getBaseInfos() {
            return base_infos;
        }

        @Deprecated
        public Optional<SmartHotelCategory> getCategory() {
            return category;
        }

        public Optional<List<SmartHotelFacility>> getFacilities() {
            return facilities;
        }

        public Optional<Image> getImage() {
            return image;
        }

        public Optional<String> getName() {
            return name;
        }

        @Deprecated
        public Optional<SmartHotelSummary> getSummary() {
            return summary;
        }

        public SmartHotel setBaseInfos(List<SmartHotelBaseInfo> base_infos) {
            this.base_infos = Optional.ofNullable(base_infos);
            return this;
        }

        @Deprecated
        public SmartHotel setCategory(SmartHotelCategory category) {
            this.category = Optional.ofNullable(category);
            return this;
        }

        public SmartHotel setFacilities(List<SmartHotelFacility> facilities) {
            this.facilities = Optional.ofNullable(facilities);
            return this;
        }

        public SmartHotel setImage(Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        public SmartHotel setName(String name) {
            this.name = Optional.ofNullable(name);
            return this;
        }

        @Deprecated
        public SmartHotel setSummary(SmartHotelSummary summary) {
            this.summary = Optional.ofNullable(summary);
            return this;
        }
    }

    public static class SmartHotelWifi {
        @Required
        private String wifi;
        private Optional<Image> icon = Optional.empty();

        public SmartHotelWifi() { /* Nothing */ }

        public SmartHotelWifi(String wifi) {
            this.wifi = wifi;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getWifi() {
            return wifi;
        }

        public SmartHotelWifi setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public SmartHotelWifi setWifi(String wifi) {
            this.wifi = wifi;
            return this;
        }
    }

    /**
     * The ids are not ordinals. UNKNOWN has ordinal 0 but id -1, and NOT_STARTED has ordinal 1 but
     * id 0. Code that stores or compares the numeric form must use getId(). Inserting a constant
     * in the middle shifts ordinals without changing any id.
     */
    public enum SportMatchStatus {
        /**
         * Jackson maps an unrecognised name to this constant only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled on the mapper. Without that
         * feature an unknown name still fails to read. Keep exactly one constant annotated.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), /*未知赛程的状态*/
        NOT_STARTED(0), /*赛程未开始*/
        ON_GOING(1),  /*赛程进行中*/
        FINISHED(2),  /*赛程已结束*/
        IN_LIVE(3),  /*比赛正在直播*/
        LIVE_EXCEPTION(4),  /*直播异常*/
        ;

        /**
         * The id is set only by the constructor and has no setter, so each constant's id is fixed.
         */
        private int id;
        SportMatchStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Stations
     *
     */
    @NamespaceName(name = "Stations", namespace = "Template")
    public static class Stations implements InstructionPayload {
        /**
         * Stations is a payload named "Stations" in namespace "Template" by literal strings. items
         * is required and is kept by reference; skill_icon and title start empty.
         */
        @Required
        private List<StationItem> items;
        private Optional<Image> skill_icon = Optional.empty();
        private Optional<String> title = Optional.empty();

        public Stations() { /* Nothing */ }

        public Stations(List<StationItem> items) {
            this.items = items;
        }

        @Required
        public List<StationItem> getItems() {
            return items;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getTitle() {
            return title;
        }

        @Required
        public Stations setItems(List<StationItem> items) {
            this.items = items;
            return this;
        }

        public Stations setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }

        public Stations setTitle(String title) {
            this.title = Optional.ofNullable(title);
            return this;
        }
    }

    /**
     * SingleButton
     *
     */
    @NamespaceName(name = "SingleButton", namespace = "Template")
    public static class SingleButton implements InstructionPayload {
        /**
         * SingleButton is a payload named "SingleButton" in namespace "Template". The
         * single-argument constructor sets button; the no-arg constructor leaves it null.
         */
        @Required
        private Button button;
        private Optional<Image> skill_icon = Optional.empty();

        public SingleButton() { /* Nothing */ }

        public SingleButton(Button button) {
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
        public SingleButton setButton(Button button) {
            this.button = button;
            return this;
        }

        public SingleButton setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }
    }

    /**
     * SportMatch
     *
     */
    @NamespaceName(name = "SportMatch", namespace = "Template")
    public static class SportMatch implements InstructionPayload {
        /**
         * SportMatch is a payload named "SportMatch" in namespace "Template". Both name and cp are
         * required; neither constructor touches schedule, medal_ranks or launcher, which start
         * empty.
         */
        @Required
        private String name;
        @Required
        private Image cp;
        /**
         * As with the other list fields, empty means not given, while a present empty list is a
         * distinct value.
         */
        private Optional<List<SportMatchSchedule>> schedule = Optional.empty();
        private Optional<List<SportMatchMedalRank>> medal_ranks = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();

        public SportMatch() { /* Nothing */ }

        public SportMatch(String name, Image cp) {
            this.name = name;
            this.cp = cp;
        }

        @Required
        public Image getCp() {
            return cp;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<List<SportMatchMedalRank>> getMedalRanks() {
            return medal_ranks;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<List<SportMatchSchedule>> getSchedule() {
            return schedule;
        }

        @Required
        public SportMatch setCp(Image cp) {
            this.cp = cp;
            return this;
        }

        public SportMatch setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public SportMatch setMedalRanks(List<SportMatchMedalRank> medal_ranks) {
            this.medal_ranks = Optional.ofNullable(medal_ranks);
            return this;
        }

        @Required
        public SportMatch setName(String name) {
            this.name = name;
            return this;
        }

        public SportMatch setSchedule(List<SportMatchSchedule> schedule) {
            this.schedule = Optional.ofNullable(schedule);
            return this;
        }
    }

    /**
     * SmartHotels
     *
     */
    @NamespaceName(name = "SmartHotels", namespace = "Template")
    public static class SmartHotels implements InstructionPayload {
        /**
         * SmartHotels is a payload named "SmartHotels" in namespace "Template". hotels is its only
         * field and is kept by reference. Each SmartHotel in it may have every field empty, since
         * SmartHotel has no required fields.
         */
        @Required
        private List<SmartHotel> hotels;

        public SmartHotels() { /* Nothing */ }

        public SmartHotels(List<SmartHotel> hotels) {
            this.hotels = hotels;
        }

        @Required
        public List<SmartHotel> getHotels() {
            return hotels;
        }

        @Required
        public SmartHotels setHotels(List<SmartHotel> hotels) {
            this.hotels = hotels;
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

  public static class ClickAlbum {
    @Required
    private List<Image> images;

    private Optional<Launcher> launcher = Optional.empty();

    public ClickAlbum() {}

    /**
     * The list is kept by reference, not copied. Adding to or removing from it after construction
     * changes the album.
     */
    public ClickAlbum(List<Image> images) {
      this.images = images;
    }

    @Required
    public List<Image> getImages() {
      return images;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    @Required
    public ClickAlbum setImages(List<Image> images) {
      this.images = images;
      return this;
    }

    public ClickAlbum setLauncher(Launcher launcher) {
      this.launcher = Optional.ofNullable(launcher);
      return this;
    }
  }

  public enum QabotType {
    /**
     * WIKI is the fallback when unknown names are read with the default-value feature enabled.
     * Here each id equals its ordinal, but getId() is still the stable value if constants are
     * reordered.
     */
    @JsonEnumDefaultValue WIKI(0), PARAGRAPH(1);

    private int id;

    QabotType(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  public enum QabotImageType {
    /**
     * SMALL is the fallback for unknown names under the same Jackson feature. Ids equal ordinals
     * as declared.
     */
    @JsonEnumDefaultValue SMALL(0), FULL(1);

    private int id;

    QabotImageType(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  /**
   * Marked as an instruction payload with name "Qabot" in namespace "Template". Only type and
   * title are required, and every other member is optional and starts empty.
   */
  @NamespaceName(name = "Qabot", namespace = "Template")
  public static class Qabot implements InstructionPayload {
    @Required
    private QabotType type;

    @Required
    private Title title;

    private Optional<ClickAlbum> images = Optional.empty();

    private Optional<String> text = Optional.empty();

    /**
     * Holds the list itself inside the Optional. setAbstracts(null) yields empty, while an empty
     * list yields a present Optional holding zero items.
     */
    private Optional<List<AbstractItem>> abstracts = Optional.empty();

    private Optional<Image> skill_icon = Optional.empty();

    private Optional<Launcher> launcher = Optional.empty();

    private Optional<DisplayCommon> display = Optional.empty();

    private Optional<QabotImageType> image_type = Optional.empty();

    /**
     * Unlike the other members this field name is camelCase. Its getter and setter still follow
     * the same Optional pattern.
     */
    private Optional<VideoSnapshot> videoSnapshot = Optional.empty();

    private Optional<QabotParagraphs> paragraphs = Optional.empty();

    public Qabot() {}

    /**
     * Takes only the two required members and leaves every optional member empty.
     */
    public Qabot(QabotType type, Title title) {
      this.type = type;
      this.title = title;
    }

    public Optional<List<AbstractItem>> getAbstracts() {
      return abstracts;
    }

    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    public Optional<QabotImageType> getImageType() {
      return image_type;
    }

    public Optional<ClickAlbum> getImages() {
      return images;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    public Optional<QabotParagraphs> getParagraphs() {
      return paragraphs;
    }

    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    public Optional<String> getText() {
      return text;
    }

    @Required
    public Title getTitle() {
      return title;
    }

    @Required
    public QabotType getType() {
      return type;
    }

    public Optional<VideoSnapshot> getVideoSnapshot() {
      return videoSnapshot;
    }

    public Qabot setAbstracts(List<AbstractItem> abstracts) {
      this.abstracts = Optional.ofNullable(abstracts);
      return this;
    }

    public Qabot setDisplay(DisplayCommon display) {
      this.display = Optional.ofNullable(display);
      return this;
    }

    /**
     * The parameter is named type, but this sets image_type only. The required QabotType member is
     * set by setType.
     */
    public Qabot setImageType(QabotImageType type) {
      this.image_type = Optional.ofNullable(type);
      return this;
    }

    public Qabot setImages(ClickAlbum images) {
      this.images = Optional.ofNullable(images);
      return this;
    }

    public Qabot setLauncher(Launcher launcher) {
      this.launcher = Optional.ofNullable(launcher);
      return this;
    }

    public Qabot setParagraphs(QabotParagraphs paragraphs) {
      this.paragraphs = Optional.ofNullable(paragraphs);
      return this;
    }

    public Qabot setSkillIcon(Image skillIcon) {
      this.skill_icon = Optional.ofNullable(skillIcon);
      return this;
    }

    public Qabot setText(String text) {
      this.text = Optional.ofNullable(text);
      return this;
    }

    @Required
    public Qabot setTitle(Title title) {
      this.title = title;
      return this;
    }

    @Required
    public Qabot setType(QabotType type) {
      this.type = type;
      return this;
    }

    public Qabot setVideoSnapshot(VideoSnapshot videoSnapshot) {
      this.videoSnapshot = Optional.ofNullable(videoSnapshot);
      return this;
    }
  }

  /**
   * home_win and away_win are primitives. A no-arg instance reports 0.0 for both, which cannot be
   * told apart from an explicit 0.0, while draw is boxed and starts empty.
   */
  public static class PredictRate {
    @Required
    private double home_win;

    @Required
    private double away_win;

    private Optional<Double> draw = Optional.empty();

    public PredictRate() {}

    public PredictRate(double homeWin, double awayWin) {
      this.home_win = homeWin;
      this.away_win = awayWin;
    }

    @Required
    public double getAwayWin() {
      return away_win;
    }

    public Optional<Double> getDraw() {
      return draw;
    }

    @Required
    public double getHomeWin() {
      return home_win;
    }

    @Required
    public PredictRate setAwayWin(double awayWin) {
      this.away_win = awayWin;
      return this;
    }

    /**
     * The parameter is a primitive double, so it is autoboxed and ofNullable always yields a
     * present value. Once set, draw cannot be cleared through this method. setDraw(0.0) gives
     * Optional.of(0.0), not empty.
     */
    public PredictRate setDraw(double draw) {
      this.draw = Optional.ofNullable(draw);
      return this;
    }

    @Required
    public PredictRate setHomeWin(double homeWin) {
      this.home_win = homeWin;
      return this;
    }
  }

  @NamespaceName(name = "PlayerRecord", namespace = "Template")
  public static class PlayerRecord implements InstructionPayload {
    @Required
    private Player player;

    @Required
    private List<Common.PropItem> data;

    private Optional<CustomBackground> background = Optional.empty();

    @Required
    private Image skill_icon;

    private Optional<DisplayCommon> display = Optional.empty();

    private Optional<MatchSchedule> recent_match = Optional.empty();

    public PlayerRecord() {}

    /**
     * Sets all three required members. data is kept by reference, and background, display and
     * recent_match stay empty.
     */
    public PlayerRecord(Player player, List<Common.PropItem> data, Image skillIcon) {
      this.player = player;
      this.data = data;
      this.skill_icon = skillIcon;
    }

    public Optional<CustomBackground> getBackground() {
      return background;
    }

    @Required
    public List<Common.PropItem> getData() {
      return data;
    }

    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    @Required
    public Player getPlayer() {
      return player;
    }

    public Optional<MatchSchedule> getRecentMatch() {
      return recent_match;
    }

    @Required
    public Image getSkillIcon() {
      return skill_icon;
    }

    public PlayerRecord setBackground(CustomBackground background) {
      this.background = Optional.ofNullable(background);
      return this;
    }

    @Required
    public PlayerRecord setData(List<Common.PropItem> data) {
      this.data = data;
      return this;
    }

    public PlayerRecord setDisplay(DisplayCommon display) {
      this.display = Optional.ofNullable(display);
      return this;
    }

    @Required
    public PlayerRecord setPlayer(Player player) {
      this.player = player;
      return this;
    }

    public PlayerRecord setRecentMatch(MatchSchedule recentMatch) {
      this.recent_match = Optional.ofNullable(recentMatch);
      return this;
    }

    @Required
    public PlayerRecord setSkillIcon(Image skillIcon) {
      this.skill_icon = skillIcon;
      return this;
    }
  }

  public static class Player {
    @Required
    private String name;

    private Optional<String> introduction = Optional.empty();

    private Optional<Image> photo = Optional.empty();

    private Optional<Launcher> launcher = Optional.empty();

    public Player() {}

    public Player(String name) {
      this.name = name;
    }

    public Optional<String> getIntroduction() {
      return introduction;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    @Required
    public String getName() {
      return name;
    }

    public Optional<Image> getPhoto() {
      return photo;
    }

    public Player setIntroduction(String introduction) {
      this.introduction = Optional.ofNullable(introduction);
      return this;
    }

    public Player setLauncher(Launcher launcher) {
      this.launcher = Optional.ofNullable(launcher);
      return this;
    }

    @Required
    public Player setName(String name) {
      this.name = name;
      return this;
    }

    public Player setPhoto(Image photo) {
      this.photo = Optional.ofNullable(photo);
      return this;
    }
  }

  public static class PlayTTSItem {
    @Required
    private String album_id;

    private Optional<Title> title = Optional.empty();

    private Optional<String> summary = Optional.empty();

    private Optional<Image> cover = Optional.empty();

    /**
     * A present Optional may still wrap an empty list. Only passing null to setTexts leaves it
     * empty.
     */
    private Optional<List<TTSTextItem>> texts = Optional.empty();

    public PlayTTSItem() {}

    public PlayTTSItem(String albumId) {
      this.album_id = albumId;
    }

    @Required
    public String getAlbumId() {
      return album_id;
    }

    public Optional<Image> getCover() {
      return cover;
    }

    public Optional<String> getSummary() {
      return summary;
    }

    public Optional<List<TTSTextItem>> getTexts() {
      return texts;
    }

    public Optional<Title> getTitle() {
      return title;
    }

    @Required
    public PlayTTSItem setAlbumId(String albumId) {
      this.album_id = albumId;
      return this;
    }

    public PlayTTSItem setCover(Image cover) {
      this.cover = Optional.ofNullable(cover);
      return this;
    }

    public PlayTTSItem setSummary(String summary) {
      this.summary = Optional.ofNullable(summary);
      return this;
    }

    public PlayTTSItem setTexts(List<TTSTextItem> texts) {
      this.texts = Optional.ofNullable(texts);
      return this;
    }

    public PlayTTSItem setTitle(Title title) {
      this.title = Optional.ofNullable(title);
      return this;
    }
  }

  @NamespaceName(name = "PlayTTS", namespace = "Template")
  public static class PlayTTS implements InstructionPayload {
    @Required
    private List<PlayTTSItem> items;

    private Optional<CustomBackground> background = Optional.empty();

    @Required
    private Image skill_icon;

    private Optional<DisplayCommon> display = Optional.empty();

    public PlayTTS() {}

    /**
     * Both required members are set here. items is stored by reference, not copied.
     */
    public PlayTTS(List<PlayTTSItem> items, Image skillIcon) {
      this.items = items;
      this.skill_icon = skillIcon;
    }

    public Optional<CustomBackground> getBackground() {
      return background;
    }

    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    @Required
    public List<PlayTTSItem> getItems() {
      return items;
    }

    @Required
    public Image getSkillIcon() {
      return skill_icon;
    }

    public PlayTTS setBackground(CustomBackground background) {
      this.background = Optional.ofNullable(background);
      return this;
    }

    public PlayTTS setDisplay(DisplayCommon display) {
      this.display = Optional.ofNullable(display);
      return this;
    }

    @Required
    public PlayTTS setItems(List<PlayTTSItem> items) {
      this.items = items;
      return this;
    }

    @Required
    public PlayTTS setSkillIcon(Image skillIcon) {
      this.skill_icon = skillIcon;
      return this;
    }
  }

  /**
   * The id does not follow the ordinal. UNKNOWN has ordinal 0 but id -1, JOKE has ordinal 1 but id
   * 0, and TRANSLATION has ordinal 7 but id 6. Code that needs the number must call getId(), not
   * ordinal(). Reordering or inserting constants changes ordinals but leaves each id as written.
   */
  public enum PlayInfoType {
    /**
     * With Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE enabled, an unrecognized name
     * reads as UNKNOWN instead of failing. Without that feature the annotation has no effect.
     */
    @JsonEnumDefaultValue UNKNOWN(-1),
    JOKE(0),
    POEM(1),
    MUSIC(2),
    STATION(3),
    VOICE_NEWS(4),
    SOUND(5),
    TRANSLATION(6);

    private int id;

    PlayInfoType(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  public static class PlayInfoItemProvider {
    @Required
    private String name;

    private Optional<Image> logo = Optional.empty();

    public PlayInfoItemProvider() {}

    public PlayInfoItemProvider(String name) {
      this.name = name;
    }

    public Optional<Image> getLogo() {
      return logo;
    }

    @Required
    public String getName() {
      return name;
    }

    public PlayInfoItemProvider setLogo(Image logo) {
      this.logo = Optional.ofNullable(logo);
      return this;
    }

    @Required
    public PlayInfoItemProvider setName(String name) {
      this.name = name;
      return this;
    }
  }

  public static class PlayInfoItem {
    @Required
    private String audio_id;

    /**
     * Required list with no default, so it is null until the constructor or setControls assigns
     * it.
     */
    @Required
    private List<String> controls;

    @Required
    private Title title;

    private Optional<Integer> duration_in_ms = Optional.empty();

    private Optional<Image> cover = Optional.empty();

    private Optional<PlayInfoItemProvider> provider = Optional.empty();

    private Optional<String> text = Optional.empty();

    private Optional<Common.AudioType> audio_type = Optional.empty();

    private Optional<String> lyric_uri = Optional.empty();

    /**
     * mv_id is separate from mv_stream. Setting one never sets or clears the other.
     */
    @Deprecated
    private Optional<String> mv_id = Optional.empty();

    private Optional<Launcher> launcher = Optional.empty();

    private Optional<AudioPlayer.Stream> mv_stream = Optional.empty();

    private Optional<Boolean> is_vip = Optional.empty();

    private Optional<Boolean> payment = Optional.empty();

    public PlayInfoItem() {}

    /**
     * Sets the three required members only. controls is stored by reference, and all optional
     * members, including the boolean flags, stay empty.
     */
    public PlayInfoItem(String audioId, List<String> controls, Title title) {
      this.audio_id = audioId;
      this.controls = controls;
      this.title = title;
    }

    @Required
    public String getAudioId() {
      return audio_id;
    }

    public Optional<Common.AudioType> getAudioType() {
      return audio_type;
    }

    @Required
    public List<String> getControls() {
      return controls;
    }

    public Optional<Image> getCover() {
      return cover;
    }

    public Optional<Integer> getDurationInMs() {
      return duration_in_ms;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    public Optional<String> getLyricUri() {
      return lyric_uri;
    }

    @Deprecated
    public Optional<String> getMvId() {
      return mv_id;
    }

    public Optional<AudioPlayer.Stream> getMvStream() {
      return mv_stream;
    }

    public Optional<PlayInfoItemProvider> getProvider() {
      return provider;
    }

    public Optional<String> getText() {
      return text;
    }

    @Required
    public Title getTitle() {
      return title;
    }

    public Optional<Boolean> isPayment() {
      return payment;
    }

    public Optional<Boolean> isVip() {
      return is_vip;
    }

    @Required
    public PlayInfoItem setAudioId(String audioId) {
      this.audio_id = audioId;
      return this;
    }

    public PlayInfoItem setAudioType(Common.AudioType audioType) {
      this.audio_type = Optional.ofNullable(audioType);
      return this;
    }

    @Required
    public PlayInfoItem setControls(List<String> controls) {
      this.controls = controls;
      return this;
    }

    public PlayInfoItem setCover(Image cover) {
      this.cover = Optional.ofNullable(cover);
      return this;
    }

    /**
     * The int is autoboxed, so the result is always present and this setter cannot reset the
     * duration to empty. setDurationInMs(0) stores Optional.of(0).
     */
    public PlayInfoItem setDurationInMs(int durationInMs) {
      this.duration_in_ms = Optional.ofNullable(durationInMs);
      return this;
    }

    /**
     * The boolean is autoboxed, so is_vip is always present after this call. setIsVip(false)
     * stores Optional.of(false), which differs from an unset flag.
     */
    public PlayInfoItem setIsVip(boolean isVip) {
      this.is_vip = Optional.ofNullable(isVip);
      return this;
    }

    public PlayInfoItem setLauncher(Launcher launcher) {
      this.launcher = Optional.ofNullable(launcher);
      return this;
    }

    public PlayInfoItem setLyricUri(String lyricUri) {
      this.lyric_uri = Optional.ofNullable(lyricUri);
      return this;
    }

    @Deprecated
    public PlayInfoItem setMvId(String mvId) {
      this.mv_id = Optional.ofNullable(mvId);
      return this;
    }

    public PlayInfoItem setMvStream(AudioPlayer.Stream mvStream) {
      this.mv_stream = Optional.ofNullable(mvStream);
      return this;
    }

    /**
     * Same as setIsVip: setPayment(false) stores Optional.of(false), and the only way to keep
     * payment empty is to never call this.
     */
    public PlayInfoItem setPayment(boolean payment) {
      this.payment = Optional.ofNullable(payment);
      return this;
    }

    public PlayInfoItem setProvider(PlayInfoItemProvider provider) {
      this.provider = Optional.ofNullable(provider);
      return this;
    }

    public PlayInfoItem setText(String text) {
      this.text = Optional.ofNullable(text);
      return this;
    }

    @Required
    public PlayInfoItem setTitle(Title title) {
      this.title = title;
      return this;
    }
  }

  @NamespaceName(name = "PlayInfo", namespace = "Template")
  public static class PlayInfo implements InstructionPayload {
    /**
     * Optional in this payload, while PlayerRecord and PlayTTS declare skill_icon as a required
     * Image with no default.
     */
    private Optional<Image> skill_icon = Optional.empty();

    /**
     * Required and null on a no-arg instance. The constructor or setItems must supply it.
     */
    @Required
    private List<PlayInfoItem> items;

    private Optional<AudioPlayer.PlayBehavior> play_behavior = Optional.empty();

    private Optional<CustomBackground> background = Optional.empty();

    private Optional<DisplayControl> display_control = Optional.empty();

    private Optional<DisplayCommon> display = Optional.empty();

    private Optional<PlayInfoType> type = Optional.empty();

    private Optional<String> cp = Optional.empty();

    private Optional<PlayInfoItemDisplayType> display_type = Optional.empty();

    private Optional<Launcher> launcher = Optional.empty();

    public PlayInfo() {}

    /**
     * Only items is required here. skill_icon stays empty unless set, unlike PlayerRecord and
     * PlayTTS where it is required.
     */
    public PlayInfo(List<PlayInfoItem> items) {
      this.items = items;
    }

    public Optional<CustomBackground> getBackground() {
      return background;
    }

    public Optional<String> getCp() {
      return cp;
    }

    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    public Optional<DisplayControl> getDisplayControl() {
      return display_control;
    }

    public Optional<PlayInfoItemDisplayType> getDisplayType() {
      return display_type;
    }

    @Required
    public List<PlayInfoItem> getItems() {
      return items;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    public Optional<AudioPlayer.PlayBehavior> getPlayBehavior() {
      return play_behavior;
    }

    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    public Optional<PlayInfoType> getType() {
      return type;
    }

    public PlayInfo setBackground(CustomBackground background) {
      this.background = Optional.ofNullable(background);
      return this;
    }

    public PlayInfo setCp(String cp) {
      this.cp = Optional.ofNullable(cp);
      return this;
    }

    public PlayInfo setDisplay(DisplayCommon display) {
      this.display = Optional.ofNullable(display);
      return this;
    }

    public PlayInfo setDisplayControl(DisplayControl displayControl) {
      this.display_control = Optional.ofNullable(displayControl);
      return this;
    }

    public PlayInfo setDisplayType(PlayInfoItemDisplayType displayType) {
      this.display_type = Optional.ofNullable(displayType);
      return this;
    }

    @Required
    public PlayInfo setItems(List<PlayInfoItem> items) {
      this.items = items;
      return this;
    }

    public PlayInfo setLauncher(Launcher launcher) {
      this.launcher = Optional.ofNullable(launcher);
      return this;
    }

    public PlayInfo setPlayBehavior(AudioPlayer.PlayBehavior playBehavior) {
      this.play_behavior = Optional.ofNullable(playBehavior);
      return this;
    }

    public PlayInfo setSkillIcon(Image skillIcon) {
      this.skill_icon = Optional.ofNullable(skillIcon);
      return this;
    }

    public PlayInfo setType(PlayInfoType type) {
      this.type = Optional.ofNullable(type);
      return this;
    }
  }

    /**
     * 错误详情
     */
    public static class ErrorDetail {
        /**
         * The audio URL starts empty. Only description is required.
         */
        private Optional<String> audio_url = Optional.empty();
        @Required
        private String description;

        public ErrorDetail() {
        }

        public ErrorDetail(String description) {
            this.description = description;
        }

        /**
         * Returns empty until setAudioUrl is called with a non-null value.
         */
        public Optional<String> getAudioUrl() {
            return audio_url;
        }

        public ErrorDetail setAudioUrl(String audioUrl) {
            this.audio_url = Optional.ofNullable(audioUrl);
            return this;
        }

        @Required
        public String getDescription() {
            return description;
        }

        @Required
        public ErrorDetail setDescription(String description) {
            this.description = description;
            return this;
        }
    }

    /**
     * 带标签的影人
     */
    public static class CineasteWithTag {
        @Required
        private Cineaste cineaste;
        /**
         * The tag list is kept as passed. Changes the caller makes to it later are visible through
         * getTags.
         */
        @Required
        private List<Video.VideoSearchTags> tags;

        public CineasteWithTag() {
        }

        public CineasteWithTag(Cineaste cineaste, List<Video.VideoSearchTags> tags) {
            this.cineaste = cineaste;
            this.tags = tags;
        }

        @Required
        public Cineaste getCineaste() {
            return cineaste;
        }

        @Required
        public CineasteWithTag setCineaste(Cineaste cineaste) {
            this.cineaste = cineaste;
            return this;
        }

        @Required
        public List<Video.VideoSearchTags> getTags() {
            return tags;
        }

        @Required
        public CineasteWithTag setTags(List<Video.VideoSearchTags> tags) {
            this.tags = tags;
            return this;
        }
    }

    /**
     * 影人
     */
    public static class Cineaste {
        /**
         * meta_id is a separate optional value beside the required id. Setting one does not affect
         * the other.
         */
        private Optional<String> meta_id = Optional.empty();
        @Required
        private String name;
        @Required
        private String id;
        @Required
        private Image avatar;

        public Cineaste() {
        }

        /**
         * name and id are both Strings and come in that order. Passing them swapped compiles
         * without warning. The avatar is stored as given.
         */
        public Cineaste(String name, String id, Image avatar) {
            this.name = name;
            this.id = id;
            this.avatar = avatar;
        }

        @Required
        public Image getAvatar() {
            return avatar;
        }

        @Required
        public Cineaste setAvatar(Image avatar) {
            this.avatar = avatar;
            return this;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public Cineaste setId(String id) {
            this.id = id;
            return this;
        }

        public Optional<String> getMetaId() {
            return meta_id;
        }

        public Cineaste setMetaId(String metaId) {
            this.meta_id = Optional.ofNullable(metaId);
            return this;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public Cineaste setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * 音频提供方
     */
    public static class AudioProvider {
        /**
         * The launcher is optional and starts empty, while name and logo are required but not
         * checked here.
         */
        private Optional<Launcher> launcher = Optional.empty();
        @Required
        private String name;
        @Required
        private Image logo;

        public AudioProvider() {
        }

        public AudioProvider(String name, Image logo) {
            this.name = name;
            this.logo = logo;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public AudioProvider setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Image getLogo() {
            return logo;
        }

        @Required
        public AudioProvider setLogo(Image logo) {
            this.logo = logo;
            return this;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public AudioProvider setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * 查询类型
     */
    public enum QueryType {
        /**
         * As with SearchHitLevel, this marker takes effect only when Jackson's
         * unknown-enum-as-default feature is enabled. An unrecognised query type then deserializes
         * to SONG_SEARCH rather than failing.
         */
        @JsonEnumDefaultValue
        SONG_SEARCH(0),
        SONG_RECOMMENDATION(1),
        TAG_SEARCH(2),
        ARTIST_SEARCH(3),
        OTHER(4);

        /**
         * The ids run from 0 (SONG_SEARCH) to 4 (OTHER) and match declaration order today. Keep
         * each id with its constant when adding or reordering values.
         */
        private int id;

        QueryType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * This payload is marked deprecated, so uses outside this file draw a compiler warning. As
     * with every payload here, the name equals the simple class name and the namespace is
     * "Template".
     */
    @NamespaceName(name = "MatchUp", namespace = "Template")
    @Deprecated
    public static class MatchUp implements InstructionPayload {
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        @Required
        private List<Match> data;
        /**
         * skill_icon is required along with data. Background and display are optional and start
         * empty.
         */
        @Required
        private Image skill_icon;

        public MatchUp() {
        }

        public MatchUp(List<Match> data, Image skillIcon) {
            this.data = data;
            this.skill_icon = skillIcon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        /**
         * 更改背景自定义格式
         *
         * @param customBackground 背景自定义格式
         * @return 当前对象，便于多level set操作
         */
        public MatchUp setBackground(CustomBackground customBackground) {
            this.background = Optional.ofNullable(customBackground);
            return this;
        }

        @Required
        public List<Match> getData() {
            return data;
        }

        /**
         * 更改匹配对象列表
         *
         * @param data 匹配对象列表
         * @return 当前对象，便于多level set操作
         * @see #MatchUp(List, Template.Image)
         */
        @Required
        public MatchUp setData(List<Match> data) {
            this.data = data;
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        /**
         * 更改通用展示格式
         *
         * @param display 通用展示格式
         * @return 当前对象，便于多level set操作
         */
        public MatchUp setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        /**
         * 更改功能图标
         *
         * @param skillIcon 功能图标
         * @return 当前对象，便于多level set操作
         * @see #MatchUp(List, Template.Image)
         */
        @Required
        public MatchUp setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }
    }

    /**
     * 记事本模版
     */
    @NamespaceName(name = "Memo", namespace = "Template")
    public static class Memo implements InstructionPayload {
        /**
         * Background and display are optional and start empty. Title, skill icon and items are
         * required but not checked here.
         */
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        @Required
        private Title title;
        @Required
        private Image skill_icon;
        @Required
        private List<MemoItem> items;

        public Memo() {
        }

        public Memo(Title title, Image skillIcon, List<MemoItem> items) {
            this.title = title;
            this.skill_icon = skillIcon;
            this.items = items;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        /**
         * 更改背景颜色
         *
         * @param background 背景颜色
         * @return 当前对象，便于多level set操作
         * @see #Memo(Title, Image, List)
         */
        public Memo setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        /**
         * 更改显示方式
         *
         * @param display 显示方式
         * @return 当前对象，便于多level set操作
         * @see #Memo(Title, Image, List)
         */
        public Memo setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * 更改主标题及副标题
         *
         * @param title 主标题副标题文本
         * @return 当前对象，便于多level set操作
         * @see #Memo(Title, Image, List)
         */
        @Required
        public Memo setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        /**
         * 更改功能图标
         *
         * @param skillIcon 功能图标
         * @return 当前对象，便于多level set操作
         * @see #Memo(Title, Image, List)
         */
        @Required
        public Memo setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        @Required
        public List<MemoItem> getItems() {
            return items;
        }

        /**
         * 更改记事本内容项列表
         *
         * @param items 内容项列表
         * @return 当前对象，便于多level set操作
         * @see #Memo(Title, Image, List)
         */
        @Required
        public Memo setItems(List<MemoItem> items) {
            this.items = items;
            return this;
        }
    }

    /**
     * 记事本内容项
     */
    public static class MemoItem {
        @Required
        private String text;
        private Optional<Image> image = Optional.empty();
        private Optional<Long> create_time = Optional.empty();
        /**
         * The audio stream is optional and starts empty. Passing null to setAudio clears it.
         */
        private Optional<AudioPlayer.Stream> audio = Optional.empty();
        @Required
        private String item_id;

        public MemoItem() {
        }

        /**
         * The item id comes first and the text second, the reverse of the field order. Both are
         * Strings, so a swapped call still compiles. The optional image, time and audio stay empty
         * until set.
         */
        public MemoItem(String itemId, String text) {
            this.item_id = itemId;
            this.text = text;
        }

        @Required
        public String getText() {
            return text;
        }

        /**
         * 更改记事本内容
         *
         * @param text 文本内容
         * @return 当前对象，便于多level set操作
         * @see #MemoItem(String, String)
         */
        @Required
        public MemoItem setText(String text) {
            this.text = text;
            return this;
        }

        public Optional<Image> getImage() {
            return image;
        }

        /**
         * 更改记事本内容项的配图
         *
         * @param image 配图
         * @return 当前对象，便于多level set操作
         * @see #MemoItem(String, String)
         */
        public MemoItem setImage(Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        public Optional<Long> getCreateTime() {
            return create_time;
        }

        /**
         * 更改记事本内容项创建的时间
         *
         * @param createTime 创建时间
         * @return 当前对象，便于多level set操作
         * @see #MemoItem(String, String)
         */
        public MemoItem setCreateTime(long createTime) {
            // The primitive long is autoboxed before ofNullable sees it, so this setter always
            // stores a present value and can never reset the creation time to empty. Passing 0
            // gives a present 0, not an absent time. Unlike the other optional setters in this
            // file, there is no null argument that clears the field.
            this.create_time = Optional.ofNullable(createTime);
            return this;
        }

        public Optional<AudioPlayer.Stream> getAudio() {
            return audio;
        }

        /**
         * 更改语音流
         *
         * @param audio 语音流
         * @return 当前对象，便于多level set操作
         * @see #MemoItem(String, String)
         */
        public MemoItem setAudio(AudioPlayer.Stream audio) {
            this.audio = Optional.ofNullable(audio);
            return this;
        }

        @Required
        public String getItemId() {
            return item_id;
        }

        /**
         * 更改记事本内容id
         *
         * @param itemId 记事本内容id
         * @return 当前对象，便于多level set操作
         * @see #MemoItem(String, String)
         */
        @Required
        public MemoItem setItemId(String itemId) {
            this.item_id = itemId;
            return this;
        }

    }

    /**
     * 经期日历页面
     */
    @NamespaceName(name = "Menstruation", namespace = "Template")
    public static class Menstruation implements InstructionPayload {
        /**
         * intent starts empty. Passing null to setIntent restores that empty state.
         */
        private Optional<Launcher> intent = Optional.empty();
        @Required
        private ApplicationSettings.MenstruationOperationType operation_type;
        @Required
        private List<ApplicationSettings.MenstrualPeriod> items;

        public Menstruation() {
        }

        /**
         * This sets the two required fields only. intent stays empty until setIntent is called.
         */
        public Menstruation(ApplicationSettings.MenstruationOperationType operationType,
                List<ApplicationSettings.MenstrualPeriod> items) {
            this.operation_type = operationType;
            this.items = items;
        }

        public Optional<Launcher> getIntent() {
            return intent;
        }

        public Menstruation setIntent(Launcher intent) {
            this.intent = Optional.ofNullable(intent);
            return this;
        }

        @Required
        public ApplicationSettings.MenstruationOperationType getOperationType() {
            return operation_type;
        }

        /**
         * 更改生理期操作类型
         *
         * @param operationType 生理期日历操作类型
         * @return 当前对象，便于多level set操作
         */
        @Required
        public Menstruation setOperationType(ApplicationSettings.MenstruationOperationType operationType) {
            this.operation_type = operationType;
            return this;
        }

        @Required
        public List<ApplicationSettings.MenstrualPeriod> getItems() {
            return items;
        }

        /**
         * 更改经期内容数组
         *
         * @param items 经期内容数组
         * @return 当前对象，便于多level set操作
         * @see #Menstruation(ApplicationSettings.MenstruationOperationType, List)
         */
        @Required
        public Menstruation setItems(List<ApplicationSettings.MenstrualPeriod> items) {
            this.items = items;
            return this;
        }
    }

    /**
     * 消息模版
     */
    @NamespaceName(name = "Message", namespace = "Template")
    public static class Message implements InstructionPayload {
        private Optional<String> asr_text = Optional.empty();
        private Optional<String> room_name = Optional.empty();
        private Optional<String> device_name = Optional.empty();
        private Optional<String> home_name = Optional.empty();
        private Optional<String> home_id = Optional.empty();
        private Optional<String> room_id = Optional.empty();
        private Optional<String> sender_device_id = Optional.empty();
        /**
         * Both avatars are optional Images and start empty. Passing null to their setters clears
         * them.
         */
        private Optional<Image> family_avatar = Optional.empty();
        private Optional<Image> personal_avatar = Optional.empty();
        private Optional<String> id = Optional.empty();
        /**
         * Only the three enum fields below are required. The ten fields above are optional and
         * start empty.
         */
        @Required
        private MessageSendType send_type;
        @Required
        private MessageSendDeviceType send_device_type;
        @Required
        private MessageSendDeviceCategory send_device_category;

        public Message() {
        }

        /**
         * This sets only the three required enums. All optional fields keep their empty default
         * until their setters run.
         */
        public Message(MessageSendType sendType, MessageSendDeviceType sendDeviceType,
                MessageSendDeviceCategory sendDeviceCategory) {
            this.send_type = sendType;
            this.send_device_type = sendDeviceType;
            this.send_device_category = sendDeviceCategory;
        }

        public Optional<String> getAsrText() {
            return asr_text;
        }

        public Message setAsrText(String asrText) {
            this.asr_text = Optional.ofNullable(asrText);
            return this;
        }

        public Optional<String> getDeviceName() {
            return device_name;
        }

        public Message setDeviceName(String deviceName) {
            this.device_name = Optional.ofNullable(deviceName);
            return this;
        }

        public Optional<Image> getFamilyAvatar() {
            return family_avatar;
        }

        public Message setFamilyAvatar(Image familyAvatar) {
            this.family_avatar = Optional.ofNullable(familyAvatar);
            return this;
        }

        public Optional<String> getHomeId() {
            return home_id;
        }

        public Message setHomeId(String homeId) {
            this.home_id = Optional.ofNullable(homeId);
            return this;
        }

        public Optional<String> getHomeName() {
            return home_name;
        }

        public Message setHomeName(String homeName) {
            this.home_name = Optional.ofNullable(homeName);
            return this;
        }

        public Optional<String> getId() {
            return id;
        }

        public Message setId(String id) {
            this.id = Optional.ofNullable(id);
            return this;
        }

        public Optional<Image> getPersonalAvatar() {
            return personal_avatar;
        }

        public Message setPersonalAvatar(Image personalAvatar) {
            this.personal_avatar = Optional.ofNullable(personalAvatar);
            return this;
        }

        public Optional<String> getRoomId() {
            return room_id;
        }

        public Message setRoomId(String roomId) {
            this.room_id = Optional.ofNullable(roomId);
            return this;
        }

        public Optional<String> getRoomName() {
            return room_name;
        }

        public Message setRoomName(String roomName) {
            this.room_name = Optional.ofNullable(roomName);
            return this;
        }

        @Required
        public MessageSendDeviceCategory getSendDeviceCategory() {
            return send_device_category;
        }

        @Required
        public Message setSendDeviceCategory(MessageSendDeviceCategory sendDeviceCategory) {
            this.send_device_category = sendDeviceCategory;
            return this;
        }

        @Required
        public MessageSendDeviceType getSendDeviceType() {
            return send_device_type;
        }

        @Required
        public Message setSendDeviceType(MessageSendDeviceType sendDeviceType) {
            this.send_device_type = sendDeviceType;
            return this;
        }

        @Required
        public MessageSendType getSendType() {
            return send_type;
        }

        @Required
        public Message setSendType(MessageSendType sendType) {
            this.send_type = sendType;
            return this;
        }

        public Optional<String> getSenderDeviceId() {
            return sender_device_id;
        }

        public Message setSenderDeviceId(String senderDeviceId) {
            this.sender_device_id = Optional.ofNullable(senderDeviceId);
            return this;
        }
    }

    /**
     * 更多链接
     */
    public static class MoreLink {
        /**
         * Both fields are required, yet nothing here rejects null. After the no-arg constructor
         * both are null.
         */
        @Required
        private Title title;
        @Required
        private Launcher launcher;

        public MoreLink() {
        }

        public MoreLink(Title title, Launcher launcher) {
            this.title = title;
            this.launcher = launcher;
        }

        @Required
        public Launcher getLauncher() {
            return launcher;
        }

        @Required
        public MoreLink setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public MoreLink setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * 音乐模版
     */
    @NamespaceName(name = "Music", namespace = "Template")
    public static class Music implements InstructionPayload {
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<String> loop_mode = Optional.empty();
        private Optional<Title> title = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        /**
         * Holds one of the QueryType constants when set. A null argument to setQueryType leaves it
         * empty.
         */
        private Optional<QueryType> query_type = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<Common.MultiExecutionSequences> secondaries = Optional.empty();
        /**
         * group is the only required field of Music. The seven optional fields above start empty,
         * so a Music built from a group alone has no launcher, title, background or display.
         */
        @Required
        private List<MusicEntity> group;

        public Music() {
        }

        public Music(List<MusicEntity> group) {
            this.group = group;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Music setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Music setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public List<MusicEntity> getGroup() {
            return group;
        }

        @Required
        public Music setGroup(List<MusicEntity> group) {
            this.group = group;
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Music setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public Optional<String> getLoopMode() {
            return loop_mode;
        }

        public Music setLoopMode(String loopMode) {
            this.loop_mode = Optional.ofNullable(loopMode);
            return this;
        }

        public Optional<QueryType> getQueryType() {
            return query_type;
        }

        public Music setQueryType(QueryType queryType) {
            this.query_type = Optional.ofNullable(queryType);
            return this;
        }

        public Optional<Common.MultiExecutionSequences> getSecondaries() {
            return secondaries;
        }

        public Music setSecondaries(Common.MultiExecutionSequences secondaries) {
            this.secondaries = Optional.ofNullable(secondaries);
            return this;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        public Music setTitle(Title title) {
            this.title = Optional.ofNullable(title);
            return this;
        }
    }

    /**
     * 音乐内容项
     */
    public static class MusicEntity {
        @Required
        private AudioProvider provider;
        /**
         * As an int this field cannot be absent. An instance built with the no-arg constructor
         * reads 0 until setAutoPlayLen is called, so 0 is indistinguishable from "not set".
         */
        @Required
        private int auto_play_len;
        @Required
        private List<AudioInfo> audio_items;
        /**
         * All five fields are required but not checked. After the no-arg constructor the object
         * fields are null and auto_play_len is 0.
         */
        @Required
        private AppEntity app;
        @Required
        private Image skill_icon;

        public MusicEntity() {
        }

        public MusicEntity(AudioProvider provider, int autoPlayLen, List<AudioInfo> audioItems, AppEntity app,
                Image skillIcon) {
            this.provider = provider;
            this.auto_play_len = autoPlayLen;
            this.audio_items = audioItems;
            this.app = app;
            this.skill_icon = skillIcon;
        }

        @Required
        public AppEntity getApp() {
            return app;
        }

        @Required
        public MusicEntity setApp(AppEntity app) {
            this.app = app;
            return this;
        }

        @Required
        public List<AudioInfo> getAudioItems() {
            return audio_items;
        }

        @Required
        public MusicEntity setAudioItems(List<AudioInfo> audioItems) {
            this.audio_items = audioItems;
            return this;
        }

        @Required
        public int getAutoPlayLen() {
            return auto_play_len;
        }

        @Required
        public MusicEntity setAutoPlayLen(int autoPlayLen) {
            this.auto_play_len = autoPlayLen;
            return this;
        }

        @Required
        public AudioProvider getProvider() {
            return provider;
        }

        @Required
        public MusicEntity setProvider(AudioProvider provider) {
            this.provider = provider;
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public MusicEntity setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }
    }

    /**
     * 出错时的提示
     */
    public static class OnError {
        /**
         * All three error cases are required. After the no-arg constructor each one is null until
         * its setter runs.
         */
        @Required
        private ErrorDetail version_too_low;
        @Required
        private ErrorDetail not_installed;
        @Required
        private ErrorDetail unknown;

        public OnError() {
        }

        /**
         * Arguments run versionTooLow, notInstalled, unknown. All three share one type, so a wrong
         * order compiles silently. After the no-arg constructor all three are null.
         */
        public OnError(ErrorDetail versionTooLow, ErrorDetail notInstalled, ErrorDetail unknown) {
            this.version_too_low = versionTooLow;
            this.not_installed = notInstalled;
            this.unknown = unknown;
        }

        @Required
        public ErrorDetail getNotInstalled() {
            return not_installed;
        }

        @Required
        public OnError setNotInstalled(ErrorDetail notInstalled) {
            this.not_installed = notInstalled;
            return this;
        }

        @Required
        public ErrorDetail getUnknown() {
            return unknown;
        }

        @Required
        public OnError setUnknown(ErrorDetail unknown) {
            this.unknown = unknown;
            return this;
        }

        @Required
        public ErrorDetail getVersionTooLow() {
            return version_too_low;
        }

        @Required
        public OnError setVersionTooLow(ErrorDetail versionTooLow) {
            this.version_too_low = versionTooLow;
            return this;
        }
    }

    /**
     * The name matches the simple class name and the namespace is "Template", the same pairing
     * every payload class in this file uses.
     */
    @NamespaceName(name = "OralExamination", namespace = "Template")
    public static class OralExamination implements InstructionPayload {
        /**
         * This holds a free-form Jackson JSON tree, not a typed model. The constructor and setter
         * keep the caller's node itself. Later changes the caller makes to that node therefore
         * show up in this payload.
         */
        @Required
        private ObjectNode result;

        public OralExamination() {
        }

        public OralExamination(ObjectNode result) {
            this.result = result;
        }

        @Required
        public ObjectNode getResult() {
            return result;
        }

        @Required
        public OralExamination setResult(ObjectNode result) {
            this.result = result;
            return this;
        }
    }

    /**
     * 人物详情模版
     */
    @NamespaceName(name = "PersonDetail", namespace = "Template")
    public static class PersonDetail implements InstructionPayload {
        /**
         * The cineaste is required but not checked. After the no-arg constructor it is null until
         * set.
         */
        @Required
        private Cineaste cineaste;

        public PersonDetail() {
        }

        public PersonDetail(Cineaste cineaste) {
            this.cineaste = cineaste;
        }

        @Required
        public Cineaste getCineaste() {
            return cineaste;
        }

        @Required
        public PersonDetail setCineaste(Cineaste cineaste) {
            this.cineaste = cineaste;
            return this;
        }
    }

    /**
     * 人物消歧模版
     */
    @NamespaceName(name = "PersonDisambiguation", namespace = "Template")
    public static class PersonDisambiguation implements InstructionPayload {
        /**
         * hits is an int here but a long in PersonSearchList. A count above Integer.MAX_VALUE
         * (2147483647) only fits the latter. After the no-arg constructor it reads 0, the same as
         * a real zero.
         */
        @Required
        private int hits;
        /**
         * The candidate list is stored as given, so its size is not tied to hits. Nothing here
         * keeps the two consistent.
         */
        @Required
        private List<CineasteWithTag> candidates;

        public PersonDisambiguation() {
        }

        public PersonDisambiguation(int hits, List<CineasteWithTag> candidates) {
            this.hits = hits;
            this.candidates = candidates;
        }

        @Required
        public List<CineasteWithTag> getCandidates() {
            return candidates;
        }

        @Required
        public PersonDisambiguation setCandidates(List<CineasteWithTag> candidates) {
            this.candidates = candidates;
            return this;
        }

        @Required
        public int getHits() {
            return hits;
        }

        @Required
        public PersonDisambiguation setHits(int hits) {
            this.hits = hits;
            return this;
        }
    }

    /**
     * 人物搜索结果模版
     */
    @NamespaceName(name = "PersonSearchList", namespace = "Template")
    public static class PersonSearchList implements InstructionPayload {
        /**
         * The cineaste list is stored as given, and nothing here ties its length to hits.
         */
        @Required
        private List<Cineaste> cineastes;
        @Required
        private SearchHitLevel hit_level;
        /**
         * hits is a long, unlike the int count in PersonDisambiguation. After the no-arg
         * constructor it reads 0 and hit_level stays null.
         */
        @Required
        private long hits;

        public PersonSearchList() {
        }

        /**
         * Argument order differs from field order: hit level first, then the hit count, then the
         * list. Callers passing positionally must follow this order.
         */
        public PersonSearchList(SearchHitLevel hitLevel, long hits, List<Cineaste> cineastes) {
            this.hit_level = hitLevel;
            this.hits = hits;
            this.cineastes = cineastes;
        }

        @Required
        public List<Cineaste> getCineastes() {
            return cineastes;
        }

        /**
         * 更改影人列表
         *
         * @param cineastes 影人列表
         * @return 当前对象，便于多level set操作
         * @see #PersonSearchList(SearchHitLevel, long, List)
         */
        @Required
        public PersonSearchList setCineastes(List<Cineaste> cineastes) {
            this.cineastes = cineastes;
            return this;
        }

        @Required
        public SearchHitLevel getHitLevel() {
            return hit_level;
        }

        /**
         * 更改搜索结果匹配程度
         *
         * @param searchHitLevel 搜索结果匹配程度
         * @return 当前对象，便于多level set操作
         * @see #PersonSearchList(SearchHitLevel, long, List)
         */
        @Required
        public PersonSearchList setHitLevel(SearchHitLevel searchHitLevel) {
            this.hit_level = searchHitLevel;
            return this;
        }

        @Required
        public long getHits() {
            return hits;
        }

        /**
         * 更改查询到结果条目数
         *
         * @param hits 查询到结果条目数
         * @return 当前对象，便于多level set操作
         * @see #PersonSearchList(SearchHitLevel, long, List)
         */
        @Required
        public PersonSearchList setHits(long hits) {
            this.hits = hits;
            return this;
        }
    }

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

    /**
     * Numeric ids are separate from ordinals. TRANSLATION has ordinal 1 but id 0, and UNKNOWN has
     * ordinal 0 but id -1, so getId() and ordinal() can never stand in for each other. No
     * annotation here ties the id to JSON, so with Jackson defaults the constant name is what is
     * read and written. Renaming a constant, including the mixed-case Anniversary, changes its
     * wire form.
     */
    public enum H5ParamType {
        /**
         * Jackson falls back to UNKNOWN for an unrecognised name only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled on the mapper. Without that
         * feature an unknown name fails deserialization.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),
        TRANSLATION(0),
        DICTIONARIES(1),

        TRANSLATION_V2(2),
        URL_ONLY(3),
        QABOT(4),
        WIKI_DETAIL(5),
        LISTS_DETAIL(6),
        VIDEO(7),
        RECIPE_DETAIL(8),
        RECIPE_LIST(9),

        COURSE_SCHEDULE(10),

        STATION(11),

        COMPOSITION(12),

        OPENPLATFORM(13),

        TRANSLATION_V3(14),

        DICTIONARY_TARGET(15),

        ASSIST_MEMO(16),

        Anniversary(17),

        /**
         * Ids run from 0 to 18 with no gaps, so a new constant would take 19. Nothing here checks
         * that ids are unique, so keep them unique by hand.
         */
        FEIHUALING(18);

        private int id;

        H5ParamType(int id) {
            this.id = id;
        }

        /**
         * Returns the fixed id, which is -1 for UNKNOWN. Callers that index arrays or tables by id
         * must handle that negative value.
         */
        public int getId() {
            return id;
        }
    }

    /**
     * Only url is required here; every other attribute is optional.
     */
    public static class ImageSource {
        private Optional<Integer> id = Optional.empty();
        private Optional<String> bg_url = Optional.empty();
        private Optional<String> size = Optional.empty();
        private Optional<Integer> width = Optional.empty();
        private Optional<Integer> height = Optional.empty();
        private Optional<Boolean> authentication = Optional.empty();
        private Optional<String> token = Optional.empty();
        private Optional<String> md5 = Optional.empty();
        @Required
        private String url;

        public ImageSource() {
        }

        public ImageSource(String url) {
            this.url = url;
        }

        public Optional<String> getBgUrl() {
            return bg_url;
        }

        public Optional<Integer> getHeight() {
            return height;
        }

        public Optional<Integer> getId() {
            return id;
        }

        public Optional<String> getMd5() {
            return md5;
        }

        public Optional<String> getSize() {
            return size;
        }

        public Optional<String> getToken() {
            return token;
        }

        @Required
        public String getUrl() {
            return url;
        }

        public Optional<Integer> getWidth() {
            return width;
        }

        public Optional<Boolean> isAuthentication() {
            return authentication;
        }

        /**
         * The parameter is a primitive, so it is boxed before ofNullable and null can never
         * arrive. Unlike the object setters, this one gives no way to pass null.
         */
        public ImageSource setAuthentication(boolean authentication) {
            this.authentication = Optional.ofNullable(authentication);
            return this;
        }

        public ImageSource setBgUrl(String bgUrl) {
            this.bg_url = Optional.ofNullable(bgUrl);
            return this;
        }

        /**
         * Takes a primitive like setAuthentication, so null cannot be passed here either.
         */
        public ImageSource setHeight(int height) {
            this.height = Optional.ofNullable(height);
            return this;
        }

        /**
         * Takes a primitive, so null cannot be passed.
         */
        public ImageSource setId(int id) {
            this.id = Optional.ofNullable(id);
            return this;
        }

        public ImageSource setMd5(String md5) {
            this.md5 = Optional.ofNullable(md5);
            return this;
        }

        public ImageSource setSize(String size) {
            this.size = Optional.ofNullable(size);
            return this;
        }

        public ImageSource setToken(String token) {
            this.token = Optional.ofNullable(token);
            return this;
        }

        @Required
        public ImageSource setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Takes a primitive, so null cannot be passed.
         */
        public ImageSource setWidth(int width) {
            this.width = Optional.ofNullable(width);
            return this;
        }
    }

    public static class ImageLauncher {
        private Optional<String> url = Optional.empty();
        private Optional<ImageAndroidIntent> intent = Optional.empty();

        public Optional<ImageAndroidIntent> getIntent() {
            return intent;
        }

        public Optional<String> getUrl() {
            return url;
        }

        public ImageLauncher setIntent(ImageAndroidIntent intent) {
            this.intent = Optional.ofNullable(intent);
            return this;
        }

        public ImageLauncher setUrl(String url) {
            this.url = Optional.ofNullable(url);
            return this;
        }
    }

    /**
     * The annotation names this payload ImageCard in the Template namespace. Every payload class
     * in this file uses that same namespace.
     */
    @NamespaceName(name = "ImageCard", namespace = "Template")
    public static class ImageCard implements InstructionPayload {
        private Optional<Title> title = Optional.empty();
        private Optional<Integer> duration = Optional.empty();
        @Required
        private Image image;

        public ImageCard() {
        }

        public ImageCard(Image image) {
            this.image = image;
        }

        public Optional<Integer> getDuration() {
            return duration;
        }

        @Required
        public Image getImage() {
            return image;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        /**
         * Takes a primitive, so null cannot be passed.
         */
        public ImageCard setDuration(int duration) {
            this.duration = Optional.ofNullable(duration);
            return this;
        }

        @Required
        public ImageCard setImage(Image image) {
            this.image = image;
            return this;
        }

        public ImageCard setTitle(Title title) {
            this.title = Optional.ofNullable(title);
            return this;
        }
    }

    /**
     * type, pkg_name and uri are required. permission, on_error, min_version and params may stay
     * empty.
     */
    public static class ImageAndroidIntent {
        private Optional<String> permission = Optional.empty();
        private Optional<OnError> on_error = Optional.empty();
        private Optional<Integer> min_version = Optional.empty();
        private Optional<ObjectNode> params = Optional.empty();
        @Required
        private String type;
        @Required
        private String pkg_name;
        @Required
        private String uri;

        public ImageAndroidIntent() {
        }

        /**
         * All three parameters are Strings, in the order type, pkgName, uri. A mix-up here
         * compiles silently.
         */
        public ImageAndroidIntent(String type, String pkgName, String uri) {
            this.type = type;
            this.pkg_name = pkgName;
            this.uri = uri;
        }

        public Optional<Integer> getMinVersion() {
            return min_version;
        }

        public Optional<OnError> getOnError() {
            return on_error;
        }

        public Optional<ObjectNode> getParams() {
            return params;
        }

        public Optional<String> getPermission() {
            return permission;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        @Required
        public String getType() {
            return type;
        }

        @Required
        public String getUri() {
            return uri;
        }

        /**
         * Takes a primitive, so null cannot be passed.
         */
        public ImageAndroidIntent setMinVersion(int minVersion) {
            this.min_version = Optional.ofNullable(minVersion);
            return this;
        }

        public ImageAndroidIntent setOnError(OnError onError) {
            this.on_error = Optional.ofNullable(onError);
            return this;
        }

        /**
         * The node is stored by reference, so later edits by the caller show up here.
         */
        public ImageAndroidIntent setParams(ObjectNode params) {
            this.params = Optional.ofNullable(params);
            return this;
        }

        public ImageAndroidIntent setPermission(String permission) {
            this.permission = Optional.ofNullable(permission);
            return this;
        }

        @Required
        public ImageAndroidIntent setPkgName(String pkgName) {
            this.pkg_name = pkgName;
            return this;
        }

        @Required
        public ImageAndroidIntent setType(String type) {
            this.type = type;
            return this;
        }

        @Required
        public ImageAndroidIntent setUri(String uri) {
            this.uri = uri;
            return this;
        }
    }

    @NamespaceName(name = "HomeList", namespace = "Template")
    public static class HomeList implements InstructionPayload {
        private Optional<Image> skill_icon = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();

        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();
        @Required
        private List<HomeItem> items;
        /**
         * This is a primitive, so after the no-arg constructor it reads false. Unset cannot be
         * told apart from an explicit false.
         */
        @Required
        private boolean show_index;

        public HomeList() {
        }

        /**
         * The items list is stored by reference, so the caller's later edits to it change this
         * payload.
         */
        public HomeList(List<HomeItem> items, boolean showIndex) {
            this.items = items;
            this.show_index = showIndex;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public List<HomeItem> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public boolean isShowIndex() {
            return show_index;
        }

        public HomeList setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public HomeList setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public HomeList setItems(List<HomeItem> items) {
            this.items = items;
            return this;
        }

        public HomeList setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public HomeList setShowIndex(boolean showIndex) {
            this.show_index = showIndex;
            return this;
        }

        public HomeList setSkillIcon(Image skillIcon) {
            this.skill_icon = Optional.ofNullable(skillIcon);
            return this;
        }
    }

    public static class HomeItem {
        private Optional<HomeInfo> info = Optional.empty();

        private Optional<List<Image>> images = Optional.empty();

        private Optional<Launcher> launcher = Optional.empty();

        @Required
        private Title title;

        public HomeItem() {
        }

        public HomeItem(Title title) {
            this.title = title;
        }


        public Optional<List<Image>> getImages() {
            return images;
        }

        public Optional<HomeInfo> getInfo() {
            return info;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * The given list is kept by reference, even though the parameter is named icons.
         */
        public HomeItem setImages(List<Image> icons) {
            this.images = Optional.ofNullable(icons);
            return this;
        }

        public HomeItem setInfo(HomeInfo info) {
            this.info = Optional.ofNullable(info);
            return this;
        }

        public HomeItem setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public HomeItem setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * home_id and home_name are required; the other four fields are optional.
     */
    public static class HomeInfo {
        private Optional<Boolean> resident = Optional.empty();
        private Optional<String> home_description = Optional.empty();
        private Optional<DeviceList> device_list = Optional.empty();
        private Optional<Boolean> is_device_list_show = Optional.empty();
        @Required
        private String home_id;
        @Required
        private String home_name;

        public HomeInfo() {
        }

        /**
         * Both parameters are Strings, homeId first and homeName second. Swapping them compiles.
         */
        public HomeInfo(String homeId, String homeName) {
            this.home_id = homeId;
            this.home_name = homeName;
        }

        public Optional<DeviceList> getDeviceList() {
            return device_list;
        }

        public Optional<String> getHomeDescription() {
            return home_description;
        }

        @Required
        public String getHomeId() {
            return home_id;
        }

        @Required
        public String getHomeName() {
            return home_name;
        }

        public Optional<Boolean> isDeviceListShow() {
            return is_device_list_show;
        }

        public Optional<Boolean> isResident() {
            return resident;
        }

        public HomeInfo setDeviceList(DeviceList deviceList) {
            this.device_list = Optional.ofNullable(deviceList);
            return this;
        }

        public HomeInfo setHomeDescription(String homeDescription) {
            this.home_description = Optional.ofNullable(homeDescription);
            return this;
        }

        @Required
        public HomeInfo setHomeId(String homeId) {
            this.home_id = homeId;
            return this;
        }

        @Required
        public HomeInfo setHomeName(String homeName) {
            this.home_name = homeName;
            return this;
        }

        /**
         * Takes a primitive, so null cannot be passed.
         */
        public HomeInfo setIsDeviceListShow(boolean isDeviceListShow) {
            this.is_device_list_show = Optional.ofNullable(isDeviceListShow);
            return this;
        }

        /**
         * Takes a primitive, so null cannot be passed.
         */
        public HomeInfo setResident(boolean resident) {
            this.resident = Optional.ofNullable(resident);
            return this;
        }
    }

    /**
     * This class has no fields. All it conveys is the name and namespace given by its annotation.
     */
    @NamespaceName(name = "Help", namespace = "Template")
    public static class Help implements InstructionPayload {
    }

    /**
     * Both param_type and param are required. The shape of param is not checked here against
     * param_type.
     */
    @NamespaceName(name = "H5RefreshCard", namespace = "Template")
    public static class H5RefreshCard implements InstructionPayload {
        private Optional<H5PageExtraData> extra_data = Optional.empty();

        @Required
        private H5ParamType param_type;

        @Required
        private ObjectNode param;

        public H5RefreshCard() {
        }

        /**
         * The ObjectNode is kept by reference. Changes made to it after this call alter the
         * payload.
         */
        public H5RefreshCard(H5ParamType paramType, ObjectNode param) {
            this.param_type = paramType;
            this.param = param;
        }

        public Optional<H5PageExtraData> getExtraData() {
            return extra_data;
        }

        @Required
        public ObjectNode getParam() {
            return param;
        }

        @Required
        public H5ParamType getParamType() {
            return param_type;
        }

        public H5RefreshCard setExtraData(H5PageExtraData extraData) {
            this.extra_data = Optional.ofNullable(extraData);
            return this;
        }

        @Required
        public H5RefreshCard setParam(ObjectNode param) {
            this.param = param;
            return this;
        }

        @Required
        public H5RefreshCard setParamType(H5ParamType paramType) {
            this.param_type = paramType;
            return this;
        }
    }

    /**
     * All three fields are optional, so a freshly built instance carries no data.
     */
    public static class H5PageExtraData {

        private Optional<String> query = Optional.empty();

        private Optional<String> text = Optional.empty();

        private Optional<String> to_speak = Optional.empty();

        public Optional<String> getQuery() {
            return query;
        }

        public Optional<String> getText() {
            return text;
        }

        public Optional<String> getToSpeak() {
            return to_speak;
        }

        public H5PageExtraData setQuery(String query) {
            this.query = Optional.ofNullable(query);
            return this;
        }

        public H5PageExtraData setText(String text) {
            this.text = Optional.ofNullable(text);
            return this;
        }

        public H5PageExtraData setToSpeak(String toSpeak) {
            this.to_speak = Optional.ofNullable(toSpeak);
            return this;
        }
    }

    /**
     * load_url and load_html are both optional. Nothing here checks them against load_type or
     * against each other.
     */
    @NamespaceName(name = "H5Page", namespace = "Template")
    public static class H5Page implements InstructionPayload {
        private Optional<String> load_url = Optional.empty();

        private Optional<String> load_html = Optional.empty();

        private Optional<DisplayCommon> display = Optional.empty();

        /**
         * Common.MultiExecutionSequences is referenced through its outer class Common, which is
         * not imported.
         */
        private Optional<Common.MultiExecutionSequences> secondaries = Optional.empty();

        private Optional<H5PageExtraData> extra_data = Optional.empty();

        private Optional<Boolean> all_ui_h5 = Optional.empty();

        private Optional<H5PageSource> source = Optional.empty();

        private Optional<Boolean> reback = Optional.empty();

        private Optional<Boolean> auto_play_audio = Optional.empty();

        /**
         * Six fields below are required, three of them objects and one a primitive int. All of
         * them are filled by the six-argument constructor.
         */
        @Required
        private H5PageLoadType load_type;

        /**
         * This is a primitive that reads 0 after the no-arg constructor, the same as an explicit
         * 0. The value is stored with no range check, so negative numbers pass through unchanged.
         */
        @Required
        private int timeout_in_milli;

        @Required
        private ErrorDetail error_prompt;

        @Required
        private Image skill_icon;

        @Required
        private ObjectNode param;

        @Required
        private H5ParamType param_type;

        public H5Page() {
        }

        /**
         * Sets every required value in one call. With the no-arg constructor the object fields
         * stay null and the timeout stays 0 until each required setter runs.
         */
        public H5Page(H5PageLoadType loadType, int timeoutInMilli, ErrorDetail errorPrompt, Image skillIcon, ObjectNode param, H5ParamType paramType) {
            this.load_type = loadType;
            this.timeout_in_milli = timeoutInMilli;
            this.error_prompt = errorPrompt;
            this.skill_icon = skillIcon;
            this.param = param;
            this.param_type = paramType;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        @Required
        public ErrorDetail getErrorPrompt() {
            return error_prompt;
        }

        public Optional<H5PageExtraData> getExtraData() {
            return extra_data;
        }

        public Optional<String> getLoadHtml() {
            return load_html;
        }

        @Required
        public H5PageLoadType getLoadType() {
            return load_type;
        }

        public Optional<String> getLoadUrl() {
            return load_url;
        }

        @Required
        public ObjectNode getParam() {
            return param;
        }

        @Required
        public H5ParamType getParamType() {
            return param_type;
        }

        public Optional<Common.MultiExecutionSequences> getSecondaries() {
            return secondaries;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<H5PageSource> getSource() {
            return source;
        }

        @Required
        public int getTimeoutInMilli() {
            return timeout_in_milli;
        }

        public Optional<Boolean> isAllUiH5() {
            return all_ui_h5;
        }

        public Optional<Boolean> isAutoPlayAudio() {
            return auto_play_audio;
        }

        public Optional<Boolean> isReback() {
            return reback;
        }

        /**
         * Takes a primitive, so null cannot be passed.
         */
        public H5Page setAllUiH5(boolean isAllUiH5) {
            this.all_ui_h5 = Optional.ofNullable(isAllUiH5);
            return this;
        }

        /**
         * Takes a primitive, so null cannot be passed.
         */
        public H5Page setAutoPlayAudio(boolean autoPlayAudio) {
            this.auto_play_audio = Optional.ofNullable(autoPlayAudio);
            return this;
        }

        public H5Page setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public H5Page setErrorPrompt(ErrorDetail errorPrompt) {
            this.error_prompt = errorPrompt;
            return this;
        }

        public H5Page setExtraData(H5PageExtraData extraData) {
            this.extra_data = Optional.ofNullable(extraData);
            return this;
        }

        public H5Page setLoadHtml(String loadHtml) {
            this.load_html = Optional.ofNullable(loadHtml);
            return this;
        }

        @Required
        public H5Page setLoadType(H5PageLoadType loadType) {
            this.load_type = loadType;
            return this;
        }

        public H5Page setLoadUrl(String loadUrl) {
            this.load_url = Optional.ofNullable(loadUrl);
            return this;
        }

        @Required
        public H5Page setParam(ObjectNode param) {
            this.param = param;
            return this;
        }

        @Required
        public H5Page setParamType(H5ParamType paramType) {
            this.param_type = paramType;
            return this;
        }

        /**
         * Takes a primitive, so null cannot be passed.
         */
        public H5Page setReback(boolean reback) {
            this.reback = Optional.ofNullable(reback);
            return this;
        }

        public H5Page setSecondaries(Common.MultiExecutionSequences secondaries) {
            this.secondaries = Optional.ofNullable(secondaries);
            return this;
        }

        @Required
        public H5Page setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        public H5Page setSource(H5PageSource source) {
            this.source = Optional.ofNullable(source);
            return this;
        }

        @Required
        public H5Page setTimeoutInMilli(int timeoutInMilli) {
            this.timeout_in_milli = timeoutInMilli;
            return this;
        }
    }

    /**
     * Combines required rich-text titles and texts with a skill icon; the launcher, background,
     * display and specification are optional.
     */
    @NamespaceName(name = "General2", namespace = "Template")
    public static class General2 implements InstructionPayload {
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();

        private Optional<DisplayCommon> display = Optional.empty();

        private Optional<String> specification = Optional.empty();

        @Required
        private RichText main_title;

        @Required
        private List<RichText> sub_titles;

        @Required
        private List<RichText> texts;

        @Required
        private Image skill_icon;

        public General2() {
        }

        /**
         * subTitles and texts share the type List<RichText>, so passing them in the wrong order
         * still compiles.
         */
        public General2(RichText mainTitle, List<RichText> subTitles, List<RichText> texts, Image skillIcon) {
            this.main_title = mainTitle;
            this.sub_titles = subTitles;
            this.texts = texts;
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
        public RichText getMainTitle() {
            return main_title;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getSpecification() {
            return specification;
        }

        @Required
        public List<RichText> getSubTitles() {
            return sub_titles;
        }

        @Required
        public List<RichText> getTexts() {
            return texts;
        }

        public General2 setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public General2 setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public General2 setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public General2 setMainTitle(RichText mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        @Required
        public General2 setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        public General2 setSpecification(String specification) {
            this.specification = Optional.ofNullable(specification);
            return this;
        }

        @Required
        public General2 setSubTitles(List<RichText> subTitles) {
            this.sub_titles = subTitles;
            return this;
        }

        @Required
        public General2 setTexts(List<RichText> texts) {
            this.texts = texts;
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
     * All three fields are required. Only the three-argument constructor fills them; the no-arg
     * constructor leaves them null until the setters run.
     */
    public static class AdsAttachment {
        @Required private Image image;
        /**
         * The field is named img_launcher while the setter's parameter is named image_launcher.
         * Both hold the same value.
         */
        @Required private Launcher img_launcher;
        @Required private String tag;

        public AdsAttachment() {}


        public AdsAttachment(Image image, Launcher img_launcher, String tag) {
            this.image = image;
            this.img_launcher = img_launcher;
            this.tag = tag;
        }

        @Required
        public Image getImage() {
            return image;
        }

        @Required
        public Launcher getImgLauncher() {
            return img_launcher;
        }

        @Required
        public String getTag() {
            return tag;
        }

        /**
         * Setters return this so calls can chain, e.g. new
         * AdsAttachment().setImage(i).setImgLauncher(l).setTag(t).
         */
        @Required
        public AdsAttachment setImage(Image image) {
            this.image = image;
            return this;
        }

        @Required
        public AdsAttachment setImgLauncher(Launcher image_launcher) {
            this.img_launcher = image_launcher;
            return this;
        }

        @Required
        public AdsAttachment setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    public enum AttachmentType {
        /**
         * When Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled, an unknown
         * constant name is read as FEEDBACK instead of failing. Moving this annotation changes the
         * fallback value.
         */
        @JsonEnumDefaultValue FEEDBACK(0),
        ADS(1);

        /**
         * Each constant sets its id explicitly, separate from ordinal(). Reordering the constants
         * leaves getId() unchanged, so give any new constant a distinct id.
         */
        private int id;

        AttachmentType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Eight members are required and six are optional. The constructor takes only the required
     * ones, and the optional ones are set afterwards through setters.
     */
    public static class AudioInfo {
        private Optional<String> lyric_url = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<Boolean> is_vip = Optional.empty();
        private Optional<Boolean> is_original = Optional.empty();
        private Optional<EntityInfo> entity_info = Optional.empty();
        private Optional<Boolean> payment = Optional.empty();
        @Required private String audio_id;
        @Required private String audio_name;
        @Required private String artist_name;
        /**
         * As a primitive, artist_id reads 0 after the no-arg constructor, so an unset id looks the
         * same as an id of 0.
         */
        @Required private int artist_id;
        @Required private String album_name;
        @Required private String album_id;
        @Required private Image cover;
        /**
         * controls is a required list of plain strings, and the list is stored as given.
         */
        @Required private List<String> controls;


        public AudioInfo() {}

        /**
         * The String parameters run audio_id, audio_name, artist_name, then album_name before
         * album_id, which reverses the id/name order of the audio pair. A swapped argument still
         * compiles.
         */
        public AudioInfo(String audio_id, String audio_name, String artist_name, int artist_id, String album_name,
                String album_id, Image cover, List<String> controls) {
            this.audio_id = audio_id;
            this.audio_name = audio_name;
            this.artist_name = artist_name;
            this.artist_id = artist_id;
            this.album_name = album_name;
            this.album_id = album_id;
            this.cover = cover;
            this.controls = controls;
        }

        @Required
        public String getAlbumId() {
            return album_id;
        }

        @Required
        public String getAlbumName() {
            return album_name;
        }

        @Required
        public int getArtistId() {
            return artist_id;
        }

        @Required
        public String getArtistName() {
            return artist_name;
        }

        @Required
        public String getAudioId() {
            return audio_id;
        }

        @Required
        public String getAudioName() {
            return audio_name;
        }

        @Required
        public List<String> getControls() {
            return controls;
        }

        @Required
        public Image getCover() {
            return cover;
        }

        public Optional<EntityInfo> getEntityInfo() {
            return entity_info;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getLyricUrl() {
            return lyric_url;
        }

        public Optional<Boolean> isOriginal() {
            return is_original;
        }

        public Optional<Boolean> isPayment() {
            return payment;
        }

        public Optional<Boolean> isVip() {
            return is_vip;
        }

        @Required
        public AudioInfo setAlbumId(String album_id) {
            this.album_id = album_id;
            return this;
        }

        @Required
        public AudioInfo setAlbumName(String album_name) {
            this.album_name = album_name;
            return this;
        }

        @Required
        public AudioInfo setArtistId(int artist_id) {
            this.artist_id = artist_id;
            return this;
        }

        @Required
        public AudioInfo setArtistName(String artist_name) {
            this.artist_name = artist_name;
            return this;
        }

        @Required
        public AudioInfo setAudioId(String audio_id) {
            this.audio_id = audio_id;
            return this;
        }

        @Required
        public AudioInfo setAudioName(String audio_name) {
            this.audio_name = audio_name;
            return this;
        }

        @Required
        public AudioInfo setControls(List<String> controls) {
            this.controls = controls;
            return this;
        }

        @Required
        public AudioInfo setCover(Image cover) {
            this.cover = cover;
            return this;
        }

        public AudioInfo setEntityInfo(EntityInfo entity_info) {
            this.entity_info = Optional.ofNullable(entity_info);
            return this;
        }

        /**
         * The parameter is a primitive boolean, so the boxed value is never null. Once this setter
         * is called, is_original cannot go back to empty through it.
         */
        public AudioInfo setIsOriginal(boolean is_original) {
            this.is_original = Optional.ofNullable(is_original);
            return this;
        }

        /**
         * A primitive argument boxes to a non-null Boolean, so is_vip cannot return to empty
         * through this setter.
         */
        public AudioInfo setIsVip(boolean is_vip) {
            this.is_vip = Optional.ofNullable(is_vip);
            return this;
        }

        public AudioInfo setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public AudioInfo setLyricUrl(String lyric_url) {
            this.lyric_url = Optional.ofNullable(lyric_url);
            return this;
        }

        /**
         * A primitive argument boxes to a non-null Boolean, so payment cannot return to empty
         * through this setter.
         */
        public AudioInfo setPayment(boolean payment) {
            this.payment = Optional.ofNullable(payment);
            return this;
        }
    }

    /**
     * The payload's name and namespace are written here as literals, so renaming the Java class
     * leaves them unchanged.
     */
    @NamespaceName(name = "Attachment", namespace = "Template")
    public static class Attachment implements InstructionPayload {
        private Optional<FeedbackAttachment> feedback = Optional.empty();
        private Optional<AdsAttachment> ads = Optional.empty();
        @Required private String id;
        /**
         * type is set independently of the feedback and ads bodies. Keeping them consistent is up
         * to the caller, for example ADS together with setAds(...).
         */
        @Required private AttachmentType type;

        public Attachment() {}

        public Attachment(String id, AttachmentType type) {
            this.id = id;
            this.type = type;
        }

        public Optional<FeedbackAttachment> getFeedback() {
            return feedback;
        }

        public Optional<AdsAttachment> getAds() {
            return ads;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public AttachmentType getType() {
            return type;
        }

        public Attachment setFeedback(FeedbackAttachment feedback) {
            this.feedback = Optional.ofNullable(feedback);
            return this;
        }

        public Attachment setAds(AdsAttachment ads) {
            this.ads = Optional.ofNullable(ads);
            return this;
        }

        @Required
        public Attachment setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public Attachment setType(AttachmentType type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Every member is an optional String, including value and approximate_value. Numbers keep
     * their text form, because nothing here parses them.
     */
    public static class ArithRecord {
        private Optional<String> expression = Optional.empty();
        private Optional<String> result_unit = Optional.empty();
        private Optional<String> approximate_value = Optional.empty();
        private Optional<String> value = Optional.empty();

        public Optional<String> getApproximateValue() {
            return approximate_value;
        }

        public Optional<String> getExpression() {
            return expression;
        }

        public Optional<String> getResultUnit() {
            return result_unit;
        }

        public Optional<String> getValue() {
            return value;
        }

        public ArithRecord setApproximateValue(String approximate_value) {
            this.approximate_value = Optional.ofNullable(approximate_value);
            return this;
        }

        public ArithRecord setExpression(String expression) {
            this.expression = Optional.ofNullable(expression);
            return this;
        }

        public ArithRecord setResultUnit(String result_unit) {
            this.result_unit = Optional.ofNullable(result_unit);
            return this;
        }

        public ArithRecord setValue(String value) {
            this.value = Optional.ofNullable(value);
            return this;
        }
    }

    /**
     * The payload's name and namespace are written here as literals, so renaming the Java class
     * leaves them unchanged.
     */
    @NamespaceName(name = "Application", namespace = "Template")
    public static class Application implements InstructionPayload {
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        /**
         * recommend_apps is optional while apps is required. An empty optional and an empty list
         * are distinct states here.
         */
        private Optional<List<AppEntity>> recommend_apps = Optional.empty();
        @Required private Image skill_icon;
        @Required private List<AppEntity> apps;

        public Application() {}

        /**
         * Both arguments are stored by reference. The apps list given here is the one getApps()
         * returns.
         */
        public Application(Image skill_icon, List<AppEntity> apps) {
            this.skill_icon = skill_icon;
            this.apps = apps;
        }

        @Required
        public List<AppEntity> getApps() {
            return apps;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<List<AppEntity>> getRecommendApps() {
            return recommend_apps;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public Application setApps(List<AppEntity> apps) {
            this.apps = apps;
            return this;
        }

        public Application setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public Application setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public Application setRecommendApps(List<AppEntity> recommend_apps) {
            this.recommend_apps = Optional.ofNullable(recommend_apps);
            return this;
        }

        @Required
        public Application setSkillIcon(Image skill_icon) {
            this.skill_icon = skill_icon;
            return this;
        }
    }

    /**
     * app and control are required, while ads stays empty unless setAds(...) is called.
     */
    public static class AppEntity {
        private Optional<AppAds> ads = Optional.empty();
        @Required private AndroidApp app;
        @Required private AppControl control;

        public AppEntity() {}

        public AppEntity(AndroidApp app, AppControl control) {
            this.app = app;
            this.control = control;
        }

        public Optional<AppAds> getAds() {
            return ads;
        }

        @Required
        public AndroidApp getApp() {
            return app;
        }

        @Required
        public AppControl getControl() {
            return control;
        }

        public AppEntity setAds(AppAds ads) {
            this.ads = Optional.ofNullable(ads);
            return this;
        }

        @Required
        public AppEntity setApp(AndroidApp app) {
            this.app = app;
            return this;
        }

        @Required
        public AppEntity setControl(AppControl control) {
            this.control = control;
            return this;
        }
    }

    /**
     * launcher, app_sign and nonce are independent optionals. Setting one does not affect the
     * others.
     */
    public static class AppControl {
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<String> app_sign = Optional.empty();
        private Optional<String> nonce = Optional.empty();
        @Required private String type;
        @Required private String name;

        public AppControl() {}

        /**
         * type comes before name, and both are Strings, so the compiler cannot catch them being
         * swapped.
         */
        public AppControl(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public Optional<String> getAppSign() {
            return app_sign;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<String> getNonce() {
            return nonce;
        }

        @Required
        public String getType() {
            return type;
        }

        public AppControl setAppSign(String app_sign) {
            this.app_sign = Optional.ofNullable(app_sign);
            return this;
        }

        public AppControl setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public AppControl setName(String name) {
            this.name = name;
            return this;
        }

        public AppControl setNonce(String nonce) {
            this.nonce = Optional.ofNullable(nonce);
            return this;
        }

        @Required
        public AppControl setType(String type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Six optional strings come first, then nine required members. The seven monitor lists are
     * kept separate, one per event.
     */
    public static class AppAds {
        private Optional<String> ex = Optional.empty();
        private Optional<String> app_ref = Optional.empty();
        private Optional<String> landing_page_url = Optional.empty();
        private Optional<String> float_card_url = Optional.empty();
        private Optional<String> ai_ex = Optional.empty();
        private Optional<String> deep_link = Optional.empty();

        /**
         * with_ads reads false until it is set, which looks the same as an explicit false.
         */
        @Required private boolean with_ads;
        @Required private String ext_apk_channel;
        @Required private List<String> view_monitor_urls;
        @Required private List<String> click_monitor_urls;
        @Required private List<String> launch_monitor_urls;
        @Required private List<String> start_download_monitor_urls;
        @Required private List<String> finish_download_monitor_urls;
        @Required private List<String> start_install_monitor_urls;
        @Required private List<String> finish_install_monitor_urls;

        public AppAds() {}

        /**
         * Seven of the nine parameters are List<String>, so swapping two monitor lists still
         * compiles. Keep the arguments in exactly the declared order.
         */
        public AppAds(boolean with_ads, String ext_apk_channel, List<String> view_monitor_urls,
                List<String> click_monitor_urls, List<String> launch_monitor_urls,
                List<String> start_download_monitor_urls, List<String> finish_download_monitor_urls,
                List<String> start_install_monitor_urls, List<String> finish_install_monitor_urls) {
            this.with_ads = with_ads;
            this.ext_apk_channel = ext_apk_channel;
            this.view_monitor_urls = view_monitor_urls;
            this.click_monitor_urls = click_monitor_urls;
            this.launch_monitor_urls = launch_monitor_urls;
            this.start_download_monitor_urls = start_download_monitor_urls;
            this.finish_download_monitor_urls = finish_download_monitor_urls;
            this.start_install_monitor_urls = start_install_monitor_urls;
            this.finish_install_monitor_urls = finish_install_monitor_urls;
        }

        public Optional<String> getAiEx() {
            return ai_ex;
        }

        public Optional<String> getAppRef() {
            return app_ref;
        }

        @Required
        public List<String> getClickMonitorUrls() {
            return click_monitor_urls;
        }

        public Optional<String> getDeepLink() {
            return deep_link;
        }

        public Optional<String> getEx() {
            return ex;
        }

        @Required
        public String getExtApkChannel() {
            return ext_apk_channel;
        }

        @Required
        public List<String> getFinishDownloadMonitorUrls() {
            return finish_download_monitor_urls;
        }

        @Required
        public List<String> getFinishInstallMonitorUrls() {
            return finish_install_monitor_urls;
        }

        public Optional<String> getFloatCardUrl() {
            return float_card_url;
        }

        public Optional<String> getLandingPageUrl() {
            return landing_page_url;
        }

        @Required
        public List<String> getLaunchMonitorUrls() {
            return launch_monitor_urls;
        }

        @Required
        public List<String> getStartDownloadMonitorUrls() {
            return start_download_monitor_urls;
        }

        @Required
        public List<String> getStartInstallMonitorUrls() {
            return start_install_monitor_urls;
        }

        @Required
        public List<String> getViewMonitorUrls() {
            return view_monitor_urls;
        }

        @Required
        public boolean isWithAds() {
            return with_ads;
        }

        public AppAds setAiEx(String ai_ex) {
            this.ai_ex = Optional.ofNullable(ai_ex);
            return this;
        }

        public AppAds setAppRef(String app_ref) {
            this.app_ref = Optional.ofNullable(app_ref);
            return this;
        }

        @Required
        public AppAds setClickMonitorUrls(List<String> click_monitor_urls) {
            this.click_monitor_urls = click_monitor_urls;
            return this;
        }

        public AppAds setDeepLink(String deep_link) {
            this.deep_link = Optional.ofNullable(deep_link);
            return this;
        }

        public AppAds setEx(String ex) {
            this.ex = Optional.ofNullable(ex);
            return this;
        }

        @Required
        public AppAds setExtApkChannel(String ext_apk_channel) {
            this.ext_apk_channel = ext_apk_channel;
            return this;
        }

        @Required
        public AppAds setFinishDownloadMonitorUrls(List<String> finish_download_monitor_urls) {
            this.finish_download_monitor_urls = finish_download_monitor_urls;
            return this;
        }

        @Required
        public AppAds setFinishInstallMonitorUrls(List<String> finish_install_monitor_urls) {
            this.finish_install_monitor_urls = finish_install_monitor_urls;
            return this;
        }

        public AppAds setFloatCardUrl(String float_card_url) {
            this.float_card_url = Optional.ofNullable(float_card_url);
            return this;
        }

        public AppAds setLandingPageUrl(String landing_page_url) {
            this.landing_page_url = Optional.ofNullable(landing_page_url);
            return this;
        }

        @Required
        public AppAds setLaunchMonitorUrls(List<String> launch_monitor_urls) {
            this.launch_monitor_urls = launch_monitor_urls;
            return this;
        }

        @Required
        public AppAds setStartDownloadMonitorUrls(List<String> start_download_monitor_urls) {
            this.start_download_monitor_urls = start_download_monitor_urls;
            return this;
        }

        @Required
        public AppAds setStartInstallMonitorUrls(List<String> start_install_monitor_urls) {
            this.start_install_monitor_urls = start_install_monitor_urls;
            return this;
        }

        @Required
        public AppAds setViewMonitorUrls(List<String> view_monitor_urls) {
            this.view_monitor_urls = view_monitor_urls;
            return this;
        }

        @Required
        public AppAds setWithAds(boolean with_ads) {
            this.with_ads = with_ads;
            return this;
        }
    }

    /**
     * The only member is the required url, which stays null after the no-arg constructor.
     */
    public static class AnimationConfig {

        @Required private String url;

        public AnimationConfig() {}

        public AnimationConfig(String url) {
            this.url = url;
        }

        @Required
        public String getUrl() {
            return url;
        }

        @Required
        public AnimationConfig setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Only key_code is required. description and task start empty.
     */
    public static class AndroidKeyCode {
        private Optional<String> description = Optional.empty();
        private Optional<Task> task = Optional.empty();
        /**
         * key_code reads 0 until it is set, which looks the same as a real key code of 0.
         */
        @Required private int key_code;

        public AndroidKeyCode() {}

        public AndroidKeyCode(int key_code) {
            this.key_code = key_code;
        }

        public Optional<String> getDescription() {
            return description;
        }

        @Required
        public int getKeyCode() {
            return key_code;
        }

        public Optional<Task> getTask() {
            return task;
        }

        public AndroidKeyCode setDescription(String description) {
            this.description = Optional.ofNullable(description);
            return this;
        }

        @Required
        public AndroidKeyCode setKeyCode(int key_code) {
            this.key_code = key_code;
            return this;
        }

        public AndroidKeyCode setTask(Task task) {
            this.task = Optional.ofNullable(task);
            return this;
        }
    }

    /**
     * type, pkg_name and uri are required. All three are Strings passed in that order, so swapped
     * arguments still compile.
     */
    public static class AndroidIntent {
        private Optional<String> permission = Optional.empty();
        private Optional<OnError> on_error = Optional.empty();
        private Optional<Integer> min_version = Optional.empty();
        /**
         * params holds a mutable Jackson ObjectNode by reference. Edits to that node after
         * setParams(...) show up through getParams().
         */
        private Optional<ObjectNode> params = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<Task> task = Optional.empty();
        @Required private String type;
        @Required private String pkg_name;
        @Required private String uri;

        public AndroidIntent() {}

        /**
         * The argument order is type, pkg_name, uri, matching the field declarations.
         */
        public AndroidIntent(String type, String pkg_name, String uri) {
            this.type = type;
            this.pkg_name = pkg_name;
            this.uri = uri;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<Integer> getMinVersion() {
            return min_version;
        }

        public Optional<OnError> getOnError() {
            return on_error;
        }

        public Optional<ObjectNode> getParams() {
            return params;
        }

        public Optional<String> getPermission() {
            return permission;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Task> getTask() {
            return task;
        }

        @Required
        public String getType() {
            return type;
        }

        @Required
        public String getUri() {
            return uri;
        }

        public AndroidIntent setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        /**
         * The int boxes to a non-null Integer, so every call records a version, and this setter
         * never brings min_version back to empty.
         */
        public AndroidIntent setMinVersion(int min_version) {
            this.min_version = Optional.ofNullable(min_version);
            return this;
        }

        public AndroidIntent setOnError(OnError on_error) {
            this.on_error = Optional.ofNullable(on_error);
            return this;
        }

        public AndroidIntent setParams(ObjectNode params) {
            this.params = Optional.ofNullable(params);
            return this;
        }

        public AndroidIntent setPermission(String permission) {
            this.permission = Optional.ofNullable(permission);
            return this;
        }

        @Required
        public AndroidIntent setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        public AndroidIntent setTask(Task task) {
            this.task = Optional.ofNullable(task);
            return this;
        }

        @Required
        public AndroidIntent setType(String type) {
            this.type = type;
            return this;
        }

        @Required
        public AndroidIntent setUri(String uri) {
            this.uri = uri;
            return this;
        }
    }

    /**
     * Name, package name and icon are required, and the constructor takes exactly those three.
     * Every other field starts empty.
     */
    public static class AndroidApp {

        @Required
        private String name;

        @Required
        private String pkg_name;

        @Required
        private Image icon;

        /**
         * Integer caps apk_size at 2147483647, while app_size and downloads use Long.
         */
        private Optional<Integer> apk_size = Optional.empty();

        private Optional<Long> app_size = Optional.empty();

        private Optional<Float> rating_score = Optional.empty();

        private Optional<String> slogan = Optional.empty();

        private Optional<Long> downloads = Optional.empty();

        private Optional<String> developer = Optional.empty();

        private Optional<String> tag = Optional.empty();

        private Optional<AppVersion> version = Optional.empty();

        private Optional<Launcher> privacy = Optional.empty();

        private Optional<Launcher> auth = Optional.empty();

        public AndroidApp() {}

        public AndroidApp(String name, String pkgName, Image icon) {
            this.name = name;
            this.pkg_name = pkgName;
            this.icon = icon;
        }

        public Optional<Integer> getApkSize() {
            return apk_size;
        }

        public Optional<Long> getAppSize() {
            return app_size;
        }

        public Optional<Launcher> getAuth() {
            return auth;
        }

        public Optional<String> getDeveloper() {
            return developer;
        }

        public Optional<Long> getDownloads() {
            return downloads;
        }

        @Required
        public Image getIcon() {
            return icon;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Launcher> getPrivacy() {
            return privacy;
        }

        public Optional<Float> getRatingScore() {
            return rating_score;
        }

        public Optional<String> getSlogan() {
            return slogan;
        }

        public Optional<String> getTag() {
            return tag;
        }

        public Optional<AppVersion> getVersion() {
            return version;
        }

        /**
         * The int argument is boxed and so is never null, which means apk_size carries a value
         * once this has been called. No setter returns it to empty.
         */
        public AndroidApp setApkSize(int apkSize) {
            this.apk_size = Optional.ofNullable(apkSize);
            return this;
        }

        /**
         * The long is boxed and never null, so app_size stays filled after this call.
         */
        public AndroidApp setAppSize(long appSize) {
            this.app_size = Optional.ofNullable(appSize);
            return this;
        }

        public AndroidApp setAuth(Launcher auth) {
            this.auth = Optional.ofNullable(auth);
            return this;
        }

        public AndroidApp setDeveloper(String developer) {
            this.developer = Optional.ofNullable(developer);
            return this;
        }

        /**
         * Boxed from a long, so downloads cannot be cleared through this setter.
         */
        public AndroidApp setDownloads(long downloads) {
            this.downloads = Optional.ofNullable(downloads);
            return this;
        }

        @Required
        public AndroidApp setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        @Required
        public AndroidApp setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public AndroidApp setPkgName(String pkgName) {
            this.pkg_name = pkgName;
            return this;
        }

        public AndroidApp setPrivacy(Launcher privacy) {
            this.privacy = Optional.ofNullable(privacy);
            return this;
        }

        /**
         * Boxed from a float, so rating_score stays filled after this call.
         */
        public AndroidApp setRatingScore(float ratingScore) {
            this.rating_score = Optional.ofNullable(ratingScore);
            return this;
        }

        public AndroidApp setSlogan(String slogan) {
            this.slogan = Optional.ofNullable(slogan);
            return this;
        }

        public AndroidApp setTag(String tag) {
            this.tag = Optional.ofNullable(tag);
            return this;
        }

        public AndroidApp setVersion(AppVersion version) {
            this.version = Optional.ofNullable(version);
            return this;
        }
    }

    /**
     * Time and date are required Strings, and their format is not checked here.
     */
    public static class AlarmDisplay {

        @Required
        private String time;

        @Required
        private String date;

        private Optional<String> weekday = Optional.empty();

        /**
         * A plain String, while the circle field of AlarmItem is an Alerts.AlertCircleType. The
         * two are unrelated fields.
         */
        private Optional<String> circle = Optional.empty();

        public AlarmDisplay() {}

        public AlarmDisplay(String time, String date) {
            this.time = time;
            this.date = date;
        }

        public Optional<String> getCircle() {
            return circle;
        }

        @Required
        public String getDate() {
            return date;
        }

        @Required
        public String getTime() {
            return time;
        }

        public Optional<String> getWeekday() {
            return weekday;
        }

        public AlarmDisplay setCircle(String circle) {
            this.circle = Optional.ofNullable(circle);
            return this;
        }

        @Required
        public AlarmDisplay setDate(String date) {
            this.date = date;
            return this;
        }

        @Required
        public AlarmDisplay setTime(String time) {
            this.time = time;
            return this;
        }

        public AlarmDisplay setWeekday(String weekday) {
            this.weekday = Optional.ofNullable(weekday);
            return this;
        }
    }

    /**
     * Only id, type and datetime are required, and the constructor takes exactly those. The other
     * seventeen fields start empty.
     */
    public static class AlarmItem {

        @Required
        private String id;

        @Required
        private Alerts.AlertType type;

        @Required
        private String datetime;

        private Optional<AlarmDisplay> display = Optional.empty();

        private Optional<String> circle_rule = Optional.empty();

        private Optional<Alerts.AlertStatus> status = Optional.empty();

        private Optional<String> time_reminder = Optional.empty();

        private Optional<Integer> advance_reminder = Optional.empty();

        private Optional<Integer> repeat_ringing = Optional.empty();

        private Optional<String> event = Optional.empty();

        private Optional<Alerts.Ringtone> ringtone = Optional.empty();

        /**
         * Stored apart from circle_rule and circle_extra, and nothing here keeps the three
         * consistent.
         */
        private Optional<Alerts.AlertCircleType> circle = Optional.empty();

        private Optional<String> reminder = Optional.empty();

        private Optional<String> circle_extra = Optional.empty();

        private Optional<String> offset = Optional.empty();

        private Optional<LocalTarget> target = Optional.empty();

        private Optional<Launcher> launcher = Optional.empty();

        private Optional<Image> icon = Optional.empty();

        private Optional<Alerts.ExamItemType> exam_item_type = Optional.empty();

        /**
         * A String like datetime, with no check that it falls after datetime.
         */
        private Optional<String> end_datetime = Optional.empty();

        public AlarmItem() {}

        public AlarmItem(String id, Alerts.AlertType type, String datetime) {
            this.id = id;
            this.type = type;
            this.datetime = datetime;
        }

        public Optional<Integer> getAdvanceReminder() {
            return advance_reminder;
        }

        public Optional<Alerts.AlertCircleType> getCircle() {
            return circle;
        }

        public Optional<String> getCircleExtra() {
            return circle_extra;
        }

        public Optional<String> getCircleRule() {
            return circle_rule;
        }

        @Required
        public String getDatetime() {
            return datetime;
        }

        public Optional<AlarmDisplay> getDisplay() {
            return display;
        }

        public Optional<String> getEndDatetime() {
            return end_datetime;
        }

        public Optional<String> getEvent() {
            return event;
        }

        public Optional<Alerts.ExamItemType> getExamItemType() {
            return exam_item_type;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getId() {
            return id;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getOffset() {
            return offset;
        }

        public Optional<String> getReminder() {
            return reminder;
        }

        public Optional<Integer> getRepeatRinging() {
            return repeat_ringing;
        }

        public Optional<Alerts.Ringtone> getRingtone() {
            return ringtone;
        }

        public Optional<Alerts.AlertStatus> getStatus() {
            return status;
        }

        public Optional<LocalTarget> getTarget() {
            return target;
        }

        public Optional<String> getTimeReminder() {
            return time_reminder;
        }

        @Required
        public Alerts.AlertType getType() {
            return type;
        }

        /**
         * Boxed from an int, so advance_reminder cannot be set back to empty here.
         */
        public AlarmItem setAdvanceReminder(int advanceReminder) {
            this.advance_reminder = Optional.ofNullable(advanceReminder);
            return this;
        }

        public AlarmItem setCircle(Alerts.AlertCircleType circle) {
            this.circle = Optional.ofNullable(circle);
            return this;
        }

        public AlarmItem setCircleExtra(String circleExtra) {
            this.circle_extra = Optional.ofNullable(circleExtra);
            return this;
        }

        public AlarmItem setCircleRule(String circleRule) {
            this.circle_rule = Optional.ofNullable(circleRule);
            return this;
        }

        @Required
        public AlarmItem setDatetime(String datetime) {
            this.datetime = datetime;
            return this;
        }

        public AlarmItem setDisplay(AlarmDisplay display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public AlarmItem setEndDatetime(String endDatetime) {
            this.end_datetime = Optional.ofNullable(endDatetime);
            return this;
        }

        public AlarmItem setEvent(String event) {
            this.event = Optional.ofNullable(event);
            return this;
        }

        public AlarmItem setExamItemType(Alerts.ExamItemType examItemType) {
            exam_item_type = Optional.ofNullable(examItemType);
            return this;
        }

        public AlarmItem setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public AlarmItem setId(String id) {
            this.id = id;
            return this;
        }

        public AlarmItem setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public AlarmItem setOffset(String offset) {
            this.offset = Optional.ofNullable(offset);
            return this;
        }

        public AlarmItem setReminder(String reminder) {
            this.reminder = Optional.ofNullable(reminder);
            return this;
        }

        /**
         * Boxed from an int, so repeat_ringing cannot be set back to empty here.
         */
        public AlarmItem setRepeatRinging(int repeatRinging) {
            this.repeat_ringing = Optional.ofNullable(repeatRinging);
            return this;
        }

        public AlarmItem setRingtone(Alerts.Ringtone ringtone) {
            this.ringtone = Optional.ofNullable(ringtone);
            return this;
        }

        public AlarmItem setStatus(Alerts.AlertStatus status) {
            this.status = Optional.ofNullable(status);
            return this;
        }

        public AlarmItem setTarget(LocalTarget target) {
            this.target = Optional.ofNullable(target);
            return this;
        }

        public AlarmItem setTimeReminder(String timeReminder) {
            this.time_reminder = Optional.ofNullable(timeReminder);
            return this;
        }

        @Required
        public AlarmItem setType(Alerts.AlertType type) {
            this.type = type;
            return this;
        }
    }

    /**
     * A top-level instruction payload registered as name Alarm under namespace Template. The
     * operation and the items are required.
     */
    @NamespaceName(name = "Alarm", namespace = "Template")
    public static class Alarm implements InstructionPayload {

        @Required
        private AlarmOperation operation;

        /**
         * Stored as passed, not copied. An empty list is accepted.
         */
        @Required
        private List<AlarmItem> items;

        /**
         * Payload-level icon and launcher, independent of the icon and launcher each AlarmItem may
         * carry.
         */
        private Optional<Image> icon = Optional.empty();

        private Optional<Launcher> launcher = Optional.empty();

        public Alarm() {}

        /**
         * The list is kept by reference, so later changes the caller makes to it affect this
         * payload.
         */
        public Alarm(AlarmOperation op, List<AlarmItem> items) {
            this.operation = op;
            this.items = items;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public List<AlarmItem> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public AlarmOperation getOperation() {
            return operation;
        }

        public Alarm setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public Alarm setItems(List<AlarmItem> items) {
            this.items = items;
            return this;
        }

        public Alarm setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Alarm setOperation(AlarmOperation operation) {
            this.operation = operation;
            return this;
        }
    }

    /**
     * Each id differs from the ordinal. UNKNOWN has ordinal 0 and id -1, and CREATE has ordinal 1
     * and id 0. Code that stores or sends numbers must use getId() rather than ordinal(). Adding a
     * constant at the top shifts every ordinal but leaves the ids unchanged.
     */
    public enum AlarmOperation {

        /**
         * Jackson maps an unrecognized name to this constant only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled. Otherwise it rejects the value.
         * Its id of -1 lies outside the 0 to 7 range of the real operations.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        CREATE(0),
        QUERY(1),
        OPEN(2),
        CLOSE(3),
        PAUSE(4),
        PROCEED(5),
        DELETE(6),
        STOP(7),
        ;

        AlarmOperation(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Set once by the constructor, and no setter changes it afterwards.
         */
        private int id;
    }

    /**
     * All four colors are optional Strings, and their format is not checked here. Only the
     * implicit no-arg constructor exists.
     */
    public static class AIShortcutColor {

        private Optional<String> for_text = Optional.empty();

        private Optional<String> for_bg = Optional.empty();

        private Optional<String> for_border = Optional.empty();

        private Optional<String> for_icon_border = Optional.empty();

        public Optional<String> getForBg() {
            return for_bg;
        }

        public Optional<String> getForBorder() {
            return for_border;
        }

        public Optional<String> getForIconBorder() {
            return for_icon_border;
        }

        public Optional<String> getForText() {
            return for_text;
        }

        public AIShortcutColor setForBg(String forBg) {
            this.for_bg = Optional.ofNullable(forBg);
            return this;
        }

        public AIShortcutColor setForBorder(String forBorder) {
            this.for_border = Optional.ofNullable(forBorder);
            return this;
        }

        public AIShortcutColor setForIconBorder(String forIconBorder) {
            this.for_icon_border = Optional.ofNullable(forIconBorder);
            return this;
        }

        public AIShortcutColor setForText(String forText) {
            this.for_text = Optional.ofNullable(forText);
            return this;
        }
    }

    /**
     * Five fields are required, including the authors list. Only meaning is optional.
     */
    public static class AncientPoemData {

        @Required
        private String name;

        /**
         * The list is stored as given by the constructor and by setAuthors, without copying.
         */
        @Required
        private List<String> authors;

        @Required
        private String verse;

        @Required
        private String audio_id;

        @Required
        private String dynasty;

        private Optional<String> meaning = Optional.empty();

        public AncientPoemData() {}

        public AncientPoemData(String name, List<String> authors, String verse, String audioId, String dynasty) {
            this.name = name;
            this.authors = authors;
            this.verse = verse;
            this.audio_id = audioId;
            this.dynasty = dynasty;
        }

        @Required
        public String getAudioId() {
            return audio_id;
        }

        @Required
        public List<String> getAuthors() {
            return authors;
        }

        @Required
        public String getDynasty() {
            return dynasty;
        }

        public Optional<String> getMeaning() {
            return meaning;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public String getVerse() {
            return verse;
        }

        @Required
        public AncientPoemData setAudioId(String audioId) {
            this.audio_id = audioId;
            return this;
        }

        @Required
        public AncientPoemData setAuthors(List<String> authors) {
            this.authors = authors;
            return this;
        }

        @Required
        public AncientPoemData setDynasty(String dynasty) {
            this.dynasty = dynasty;
            return this;
        }

        public AncientPoemData setMeaning(String meaning) {
            this.meaning = Optional.ofNullable(meaning);
            return this;
        }

        @Required
        public AncientPoemData setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public AncientPoemData setVerse(String verse) {
            this.verse = verse;
            return this;
        }
    }

    /**
     * A top-level instruction payload registered as name AncientPoem under namespace Template. It
     * holds only the required poems list.
     */
    @NamespaceName(name = "AncientPoem", namespace = "Template")
    public static class AncientPoem implements InstructionPayload {

        @Required
        private List<AncientPoemData> poems;

        public AncientPoem() {}

        public AncientPoem(List<AncientPoemData> poems) {
            this.poems = poems;
        }

        @Required
        public List<AncientPoemData> getPoems() {
            return poems;
        }

        @Required
        public AncientPoem setPoems(List<AncientPoemData> poems) {
            this.poems = poems;
            return this;
        }
    }

    /**
     * A top-level instruction payload registered as name AdjustProgress under namespace Template.
     * The title and skill icon are required, and the six other parts start empty.
     */
    @NamespaceName(name = "AdjustProgress", namespace = "Template")
    public static class AdjustProgress implements InstructionPayload {

        @Required
        private Title title;

        @Required
        private Image skill_icon;

        private Optional<Image> left_icon = Optional.empty();

        private Optional<Image> right_icon = Optional.empty();

        private Optional<Launcher> launcher = Optional.empty();

        private Optional<LocalTarget> target = Optional.empty();

        private Optional<CustomBackground> background = Optional.empty();

        private Optional<DisplayCommon> display = Optional.empty();

        public AdjustProgress() {}

        /**
         * Takes only the two required parts. The optional ones are added with the chained setters.
         */
        public AdjustProgress(Title title, Image skillIcon) {
            this.title = title;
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

        public Optional<Image> getLeftIcon() {
            return left_icon;
        }

        public Optional<Image> getRightIcon() {
            return right_icon;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<LocalTarget> getTarget() {
            return target;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public AdjustProgress setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public AdjustProgress setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public AdjustProgress setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public AdjustProgress setLeftIcon(Image leftIcon) {
            this.left_icon = Optional.ofNullable(leftIcon);
            return this;
        }

        public AdjustProgress setRightIcon(Image rightIcon) {
            this.right_icon = Optional.ofNullable(rightIcon);
            return this;
        }

        @Required
        public AdjustProgress setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        public AdjustProgress setTarget(LocalTarget target) {
            this.target = Optional.ofNullable(target);
            return this;
        }

        @Required
        public AdjustProgress setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Ties this payload to the name AIShortcut in namespace Template. Changing either string
     * changes the pair this class is registered under.
     */
    @NamespaceName(name = "AIShortcut", namespace = "Template")
    public static class AIShortcut implements InstructionPayload {
        /**
         * The background image and colour start empty, so their getters return an empty Optional
         * when these fields were never set.
         */
        private Optional<Image> bg_image = Optional.empty();
        private Optional<AIShortcutColor> color = Optional.empty();
        // required 包名
        @Required
        private String pkg_name;
        // required 展示的文本
        @Required
        private String text;
        // required icon
        @Required
        private Image icon;
        // required 唤起参数
        @Required
        private Nlp.InvokeNlpRequest invoke_nlp_request;

        public Optional<Image> getBgImage() {
            return bg_image;
        }

        public Optional<AIShortcutColor> getColor() {
            return color;
        }

        @Required
        public Image getIcon() {
            return icon;
        }

        @Required
        public Nlp.InvokeNlpRequest getInvokeNlpRequest() {
            return invoke_nlp_request;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        @Required
        public String getText() {
            return text;
        }

        /**
         * Passing null clears the background image instead of storing null.
         */
        public AIShortcut setBgImage(Image bg_image) {
            this.bg_image = Optional.ofNullable(bg_image);
            return this;
        }

        public AIShortcut setColor(AIShortcutColor color) {
            this.color = Optional.ofNullable(color);
            return this;
        }

        @Required
        public AIShortcut setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        @Required
        public AIShortcut setInvokeNlpRequest(Nlp.InvokeNlpRequest invoke_nlp_request) {
            this.invoke_nlp_request = invoke_nlp_request;
            return this;
        }

        @Required
        public AIShortcut setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        @Required
        public AIShortcut setText(String text) {
            this.text = text;
            return this;
        }

        public AIShortcut() {
        }

        /**
         * Fills the four required fields only, so bg_image and color stay empty.
         */
        public AIShortcut(String pkg_name, String text, Image icon, Nlp.InvokeNlpRequest invoke_nlp_request) {
            this.pkg_name = pkg_name;
            this.text = text;
            this.icon = icon;
            this.invoke_nlp_request = invoke_nlp_request;
        }
    }

    /**
     * The fallback is OFFLINE, which is a real state rather than an unknown marker. An
     * unrecognised status therefore reads as OFFLINE.
     */
    public static enum VideoShowStatus {
        @JsonEnumDefaultValue
        OFFLINE(0), PRE_ONLINE(1), ONLINE(2), PRE_SALE(3), FINISHED(4), NOT_FINISHED(5);
        private int id;

        private VideoShowStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum VideoActorRole {
        @JsonEnumDefaultValue
        DEFAULT(0), DIRECTOR(1), MAIN_ACTOR(2), ACTOR(3), PRODUCER(4);
        private int id;

        private VideoActorRole(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum TranslationType {
        @JsonEnumDefaultValue
        DICTIONARY(0), MACHINE(1);
        private int id;

        private TranslationType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Has only one constant, so every value, including an unrecognised one with the fallback
     * enabled, maps to TOP.
     */
    public static enum ToastPosition {
        @JsonEnumDefaultValue
        TOP(0);
        private int id;

        private ToastPosition(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * UNKNOWN has id -1 and comes first, which shifts the others by one. For example,
     * NBA_STANDINGS has ordinal 1 but id 0, and WORLD_CUP_BEST_GOALSCORERS has ordinal 4 but id 3.
     */
    public static enum TableType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), NBA_STANDINGS(0), WORLD_CUP_STANDINGS(1), WORLD_CUP_SQUAD_LISTS(2), WORLD_CUP_BEST_GOALSCORERS(3);
        private int id;

        private TableType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum SwitchPanelType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), DEFAULT(0), COUNTDOWN(1);
        private int id;

        private SwitchPanelType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum SmartHotelCategory {
        /**
         * The ids run 0 to 26 in declaration order, so here they match ordinal(). A constant
         * inserted in the middle must keep the later ids unchanged, or the codes shift.
         */
        @JsonEnumDefaultValue
        SUMMARY(0), WIFI(1), RESTAURANT(2), BREAKFAST(3), LOBBYBAR(4), GYM(5), COSMETIC(6), SHOPPING(7), ATM(8), BUSINESS(
                9), MEETING(10), PARKING(11), STADIUM(12), CHILDCARE(13), GARDEN(14), AROUND(15), POOL(16), WASH_HOUSE(
                17), CARDS_ROOM(18), FRONT_PHONE(19), CHECKOUT_TIME(20), COMPLAINT_PHONE(21), UMBRELLA_BORROW(
                22), TAKEOUT_COLLECT(23), DELIVERY_COLLECT(24), LEFT_LUGGAGE(25), LOCATION(26);
        private int id;

        private SmartHotelCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum QabotParagraphType {
        @JsonEnumDefaultValue
        PARAGRAPH(0), PARAGRAPH_TURN(1);
        private int id;

        private QabotParagraphType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum PlayInfoItemDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), HORIZONTAL(0), VERTICAL(1), VERTICAL_LESS(2), DETAIL_TITLE_CENTER(3);
        private int id;

        private PlayInfoItemDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum MessageSendType {
        @JsonEnumDefaultValue
        SINGLE(0), GROUP(1);
        private int id;

        private MessageSendType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum MessageSendDeviceType {
        @JsonEnumDefaultValue
        FAMILY(0), PERSONAL(1);
        private int id;

        private MessageSendDeviceType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum MessageSendDeviceCategory {
        @JsonEnumDefaultValue
        PHONE(0), SOUNDBOX(1), TV(2), PC(3), SOUNDBOX_APP(4);
        private int id;

        private MessageSendDeviceCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum ListsItemDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), RIGHT_IMAGE(0), LEFT_IMAGE(1), TEXT_ONLY(2);
        private int id;

        private ListsItemDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum KnowledgeType {
        @JsonEnumDefaultValue
        WORLDEST(0), WONDER_WHY(1);
        private int id;

        private KnowledgeType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum H5PageSource {
        @JsonEnumDefaultValue
        INNER(0), BAIDU_BAIKE(1);
        private int id;

        private H5PageSource(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum H5PageLoadType {
        @JsonEnumDefaultValue
        URL(0), DATA(1);
        private int id;

        private H5PageLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum GradientOrientationType {
        @JsonEnumDefaultValue
        TOPRIGHT_BOTTOMLEFT(0), TOPLEFT_BOTTOMRIGHT(1), TOP_BOTTOM(2), LEFT_RIGHT(3);
        private int id;

        private GradientOrientationType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum DisplayControlType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), DISAPPEAR_BY_TTS_FINISHED(0), DISAPPEAR_BY_FIRST_AUDIO_FINISHED(1);
        private int id;

        private DisplayControlType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum DirectionDef {
        @JsonEnumDefaultValue
        UNKNOWN(-1), VERTICAL(0), HORIZONTAL(1);
        private int id;

        private DirectionDef(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum CalculatorType {
        @JsonEnumDefaultValue
        CALCULATE(0), EXCHANGE_RATE(1), UNIT_CONVERSION(2), DISCOUNT_CALCULATION(3), CAPITAL(4), RELATIVE(
                5), GUIDE(6), COMPUTE_TAX(7);
        private int id;

        private CalculatorType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum BackgroundColorType {
        @JsonEnumDefaultValue
        GRADIENT(0), PURE(1);
        private int id;

        private BackgroundColorType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

}
