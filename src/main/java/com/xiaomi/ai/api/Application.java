/*
 * Declares the payload types of the Application namespace, with the enums and item classes they
 * hold. The instruction payloads (CheckApps, CheckAuths, Operate and Share) are mainly read
 * through getters. The EventPayload classes, State and AppDetailV1 are filled by constructors or
 * by setters that return this, so calls can be chained. Optional fields start as Optional.empty(),
 * and setters for them wrap the argument with Optional.ofNullable. Snake_case field names sit
 * behind camelCase accessors.
 */
package com.xiaomi.ai.api;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

/**
 * Apps on the device: launching, checking and sharing, tones and translation requests.
 */
public class Application {

    public enum ApplicationOp {
        OPEN, CLOSE, INSTALL, UNINSTALL, UNKNOWN
    }

    /**
     * Tags of a Hint in Operate's hints list.
     */
    public enum HintTag {
        EXECUTE, NOT_INSTALLED, NOT_SUPPORTED, TOO_MANY, UNKNOWN
    }

    public enum ShareType {
        LINK, PIC, WX_MINI_PROGRAM
    }

    public enum WXMiniProgramType {
;

        private final int id;

        WXMiniProgramType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Choices recorded in ToneInfo's name field, as ToneType is for its type field.
     */
    public enum ToneName {
        MI_TANG, MO_LI, PAO_FU, QING_CONG
    }

    public enum ToneType {
        FEMALE, MALE, CHILD
    }

    public enum TranslationType {
        UNKNOWN, DIALOG, WORD, SWITCH_WORD, SWITCH_SYNONYM_WORD
    }

    /**
     * Describes one installed app. Each setter returns this, so an item can be filled in one
     * chained expression, and the class has no getters.
     */
    public static class AppItem {
        private String pkg_name;
        private String version_name;
        /**
         * version_code is a primitive int and stays 0 when setVersionCode is never called.
         */
        private int version_code;
        private String category;

        public AppItem setPkgName(String pkgName) {
            this.pkg_name = pkgName;
            return this;
        }

        public AppItem setVersionName(String versionName) {
            this.version_name = versionName;
            return this;
        }

        public AppItem setVersionCode(int versionCode) {
            this.version_code = versionCode;
            return this;
        }

        public AppItem setCategory(String category) {
            this.category = category;
            return this;
        }
    }

    /**
     * Lists the available apps; unlike the instruction and event classes it implements neither
     * payload interface.
     */
    @NamespaceName(namespace = "Application", name = "AppDetailV1")
    public static class AppDetailV1 {
        private List<AppItem> available_apps;

        public AppDetailV1 setAvailableApps(List<AppItem> availableApps) {
            this.available_apps = availableApps;
            return this;
        }
    }

    /**
     * Pairs a package name with an optional control; the no-argument constructor leaves pkg_name
     * null and control empty.
     */
    public static class AppExtra {
        private String pkg_name;
        private Optional<Template.AppControl> control = Optional.empty();

        public AppExtra() {
        }

        public AppExtra(String pkgName) {
            this.pkg_name = pkgName;
        }

        public AppExtra setControl(Template.AppControl control) {
            this.control = Optional.ofNullable(control);
            return this;
        }
    }

    /**
     * One app that CheckApps asks about, by package name and minimum version; launched starts
     * empty and is set only through setLaunched.
     */
    public static class CheckAppItem {
        private String pkg_name;
        private int min_version;
        private Optional<Boolean> launched = Optional.empty();

        public CheckAppItem() {
        }

        public CheckAppItem(String pkgName, int minVersion) {
            this.pkg_name = pkgName;
            this.min_version = minVersion;
        }

        public String getPkgName() {
            return pkg_name;
        }

        public int getMinVersion() {
            return min_version;
        }

        /**
         * Returns the Optional itself, so a caller checks whether a value is present before
         * reading it.
         */
        public Optional<Boolean> isLaunched() {
            return launched;
        }

        public CheckAppItem setLaunched(Boolean launched) {
            this.launched = Optional.ofNullable(launched);
            return this;
        }
    }

    /**
     * Instruction listing the apps to check; the no-argument constructor leaves apps null, so
     * getApps may return null.
     */
    @NamespaceName(namespace = "Application", name = "CheckApps")
    public static class CheckApps implements InstructionPayload {
        private List<CheckAppItem> apps;

        public CheckApps() {
        }

        public CheckApps(List<CheckAppItem> apps) {
            this.apps = apps;
        }

        /**
         * Returns the stored list itself, so changes to it show in this payload.
         */
        public List<CheckAppItem> getApps() {
            return apps;
        }
    }

    /**
     * Set-only counterpart of CheckAppItem: pkg_name and launched as there, with cur_version where
     * CheckAppItem has min_version; each setter returns this.
     */
    public static class CheckAppFailedItem {
        private String pkg_name;
        private int cur_version;
        private Optional<Boolean> launched = Optional.empty();

        public CheckAppFailedItem setPkgName(String pkgName) {
            this.pkg_name = pkgName;
            return this;
        }

        public CheckAppFailedItem setCurVersion(int curVersion) {
            this.cur_version = curVersion;
            return this;
        }

        public CheckAppFailedItem setLaunched(Boolean launched) {
            this.launched = Optional.ofNullable(launched);
            return this;
        }
    }

    /**
     * Event carrying a list of CheckAppFailedItem. It has no getters, and its content is set only
     * through the constructor.
     */
    @NamespaceName(namespace = "Application", name = "CheckAppsFailed")
    public static class CheckAppsFailed implements EventPayload {
        private List<CheckAppFailedItem> items;

        public CheckAppsFailed() {
        }

        public CheckAppsFailed(List<CheckAppFailedItem> items) {
            this.items = items;
        }
    }

    /**
     * Carries only the auth code list, read through getVoiceAssistantAuthCodes.
     */
    @NamespaceName(namespace = "Application", name = "CheckAuths")
    public static class CheckAuths implements InstructionPayload {
        private List<Common.MobileMIUI13DeviceAuthCode> voice_assistant_auth_codes;

        public List<Common.MobileMIUI13DeviceAuthCode> getVoiceAssistantAuthCodes() {
            return voice_assistant_auth_codes;
        }
    }

    /**
     * A tag with free text; Operate carries a list of these.
     */
    public static class Hint {
        private HintTag tag;
        private String description;

        public Hint() {
        }

        public Hint(HintTag tag, String description) {
            this.tag = tag;
            this.description = description;
        }

        public HintTag getTag() {
            return tag;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * The five-argument constructor sets every field except app_extras, which stays
     * Optional.empty() until setAppExtras is called. keyword, use_local_app and hints have no
     * getters here.
     */
    @NamespaceName(namespace = "Application", name = "Operate")
    public static class Operate implements InstructionPayload {
        private ApplicationOp operation;
        private List<Template.AndroidApp> apps;
        private String keyword;
        /**
         * A primitive boolean, so it is false unless the constructor sets it.
         */
        private boolean use_local_app;
        private List<Hint> hints;
        private Optional<List<AppExtra>> app_extras = Optional.empty();

        public Operate() {
        }

        public Operate(ApplicationOp operation, List<Template.AndroidApp> apps, String keyword, boolean useLocalApp, List<Hint> hints) {
            this.operation = operation;
            this.apps = apps;
            this.keyword = keyword;
            this.use_local_app = useLocalApp;
            this.hints = hints;
        }

        public ApplicationOp getOperation() {
            return operation;
        }

        public List<Template.AndroidApp> getApps() {
            return apps;
        }

        /**
         * Returns this so it can follow the constructor in one expression, for example new
         * Operate(op, apps, kw, true, hints).setAppExtras(extras).
         */
        public Operate setAppExtras(List<AppExtra> appExtras) {
            this.app_extras = Optional.ofNullable(appExtras);
            return this;
        }
    }

    /**
     * params is kept as an untyped Jackson ObjectNode, so none of its fields is checked here
     * against type.
     */
    @NamespaceName(namespace = "Application", name = "Share")
    public static class Share implements InstructionPayload {
        private ShareType type;
        private ObjectNode params;

        public ShareType getType() {
            return type;
        }

        /**
         * Returned as is, without a copy, so a caller editing the node changes the payload.
         */
        public ObjectNode getParams() {
            return params;
        }
    }

    /**
     * url and title are plain fields; the icon URL and description are optional.
     */
    public static class ShareLinkParam {
        private String url;
        private String title;
        private Optional<String> icon_url = Optional.empty();
        private Optional<String> description = Optional.empty();

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public Optional<String> getIconUrl() {
            return icon_url;
        }

        public Optional<String> getDescription() {
            return description;
        }
    }

    /**
     * Like ShareLinkParam, but with qrcode_url in place of url.
     */
    public static class SharePicParam {
        private String qrcode_url;
        private String title;
        private Optional<String> description = Optional.empty();
        private Optional<String> icon_url = Optional.empty();

        public String getQrcodeUrl() {
            return qrcode_url;
        }

        public String getTitle() {
            return title;
        }

        public Optional<String> getDescription() {
            return description;
        }

        public Optional<String> getIconUrl() {
            return icon_url;
        }
    }

    /**
     * Adds id, path and an optional tpe to the link fields; tpe holds a WXMiniProgramType.
     */
    public static class ShareWXMiniProgramParam {
        private String url;
        private String title;
        private Optional<String> description = Optional.empty();
        private Optional<String> icon_url = Optional.empty();
        private String id;
        private String path;
        private Optional<WXMiniProgramType> tpe = Optional.empty();

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public Optional<String> getDescription() {
            return description;
        }

        public Optional<String> getIconUrl() {
            return icon_url;
        }

        public String getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public Optional<WXMiniProgramType> getTpe() {
            return tpe;
        }
    }

    /**
     * Reports the current tone id and vendor id. Like AppDetailV1 it implements neither payload
     * interface, and it is filled only by chained setters.
     */
    @NamespaceName(namespace = "Application", name = "State")
    public static class State {
        private String current_tone_id;
        private String current_tone_vendor_id;

        public State setCurrentToneId(String currentToneId) {
            this.current_tone_id = currentToneId;
            return this;
        }

        public State setCurrentToneVendorId(String currentToneVendorId) {
            this.current_tone_vendor_id = currentToneVendorId;
            return this;
        }
    }

    /**
     * Describes one tone by id, name and type, set through chained setters; nothing here reads it
     * back.
     */
    public static class ToneInfo {
        private String id;
        private ToneName name;
        private ToneType type;

        public ToneInfo setId(String id) {
            this.id = id;
            return this;
        }

        public ToneInfo setName(ToneName name) {
            this.name = name;
            return this;
        }

        public ToneInfo setType(ToneType type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Event whose text is a plain field, while the languages, the supported-language list, backup
     * and type are optional. Each setter returns this, so a request can be built as new
     * Translation().setText(t).setTargetLang(l).
     */
    @NamespaceName(namespace = "Application", name = "Translation")
    public static class Translation implements EventPayload {
        private String text;
        private Optional<String> src_lang = Optional.empty();
        private Optional<String> target_lang = Optional.empty();
        private Optional<List<String>> support_lang = Optional.empty();
        private Optional<String> backup = Optional.empty();
        private Optional<TranslationType> type = Optional.empty();

        public Translation setText(String text) {
            this.text = text;
            return this;
        }

        public Translation setSrcLang(String srcLang) {
            this.src_lang = Optional.ofNullable(srcLang);
            return this;
        }

        public Translation setTargetLang(String targetLang) {
            this.target_lang = Optional.ofNullable(targetLang);
            return this;
        }

        public Translation setSupportLang(List<String> supportLang) {
            this.support_lang = Optional.ofNullable(supportLang);
            return this;
        }

        public Translation setBackup(String backup) {
            this.backup = Optional.ofNullable(backup);
            return this;
        }

        public Translation setType(TranslationType type) {
            this.type = Optional.ofNullable(type);
            return this;
        }
    }
}
