package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

public class Template {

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
     * Title holds the required main and sub titles plus an optional launcher. It does not
     * implement InstructionPayload; in this file it only appears inside ImageCard and HomeItem.
     */
    public static class Title {
        /**
         * Optional fields start as Optional.empty(), so an unset field reads back as that value.
         * Required fields start null under the no-arg constructor.
         */
        private Optional<Launcher> launcher = Optional.empty();
        @Required
        private String main_title;
        @Required
        private String sub_title;

        /**
         * Leaves both required titles null, so each must be set through its setter before the
         * object is complete.
         */
        public Title() {
        }

        /**
         * Both parameters are Strings, so swapping the main and sub titles still compiles. Keep
         * the order mainTitle, then subTitle.
         */
        public Title(String mainTitle, String subTitle) {
            this.main_title = mainTitle;
            this.sub_title = subTitle;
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

        /**
         * Setters return this, so calls can be chained in any order.
         */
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

    public static class DisplayCommon {
        private Optional<FullScreen> full_screen = Optional.empty();

        private Optional<DisplayMode> display_mode = Optional.empty();

        /**
         * Deprecated, but still stored and returned like the other display fields.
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

    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = Optional.empty();

        /**
         * This is a primitive, so after the no-arg constructor it reads false. An unset value
         * cannot be told apart from an explicit false.
         */
        @Required
        private boolean dark_mode;

        public CustomBackground() {
        }

        public CustomBackground(boolean darkMode) {
            this.dark_mode = darkMode;
        }

        public Optional<BackgroundColor> getBackgroundColor() {
            return background_color;
        }

        @Required
        public boolean isDarkMode() {
            return dark_mode;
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

    /**
     * Holds a required description and a list of sources. HomeList, H5Page and General2 all reuse
     * it for their skill icon.
     */
    public static class Image {
        private Optional<ImageLauncher> launcher = Optional.empty();
        @Required
        private String description;
        @Required
        private List<ImageSource> sources;

        public Image() {
        }

        /**
         * The caller's list is stored as is, not copied. Later changes to that list show up in
         * this Image.
         */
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
}
