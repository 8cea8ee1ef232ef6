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

    public static class Image {
        /**
         * This launcher is an ImageLauncher, not the Launcher type used by AdsAttachment,
         * AudioInfo and AppControl.
         */
        private Optional<ImageLauncher> launcher = Optional.empty();
        @Required private String description;
        @Required private List<ImageSource> sources;

        public Image() {}


        public Image(String description, List<ImageSource> sources) {
            this.description = description;
            // Stores the caller's list itself. Later changes made to that list show up through
            // getSources().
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
     * The only member is the required id, which stays null after the no-arg constructor until
     * setId(...) runs.
     */
    public static class EntityInfo {
        @Required private String id;

        public EntityInfo() {}

        public EntityInfo(String id) {
            this.id = id;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public EntityInfo setId(String id) {
            this.id = id;
            return this;
        }
    }


    /**
     * Every member is optional and the class has only the implicit no-arg constructor, so a fresh
     * instance has all three fields empty.
     */
    public static class DisplayCommon {
        private Optional<FullScreen> full_screen = Optional.empty();
        private Optional<DisplayMode> display_mode = Optional.empty();
        /**
         * feedback is deprecated, and its getter and setter carry the same mark, so all three
         * should change together.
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

    public static class CustomBackground {
        private Optional<BackgroundColor> background_color = Optional.empty();
        /**
         * dark_mode reads false until it is set, which looks the same as an explicit false.
         */
        @Required private boolean dark_mode;

        public CustomBackground() {}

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
     * version_name is optional text alongside the two required integer bounds.
     */
    public static class AppVersion {
        private Optional<String> version_name = Optional.empty();
        /**
         * min and latest both read 0 until they are set. This class does not compare them.
         */
        @Required private int min;
        @Required private int latest;

        public AppVersion() {}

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
        public AppVersion setLatest(int latest) {
            this.latest = latest;
            return this;
        }

        @Required
        public AppVersion setMin(int min) {
            this.min = min;
            return this;
        }

        public AppVersion setVersionName(String version_name) {
            this.version_name = Optional.ofNullable(version_name);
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
}
