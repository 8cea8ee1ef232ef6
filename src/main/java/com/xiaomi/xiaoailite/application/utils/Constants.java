/*
 * Holds the app's shared constants: integer flags, request and notification codes, string keys,
 * intent action names and arrays of platform permission names. They are grouped into static nested
 * classes by purpose. Callers read values such as Constants.PermissionGroups.PERMISSIONS_CAMERA
 * directly, so nothing here keeps state or needs an order of calls. The log directory name is used
 * by the frame-rate helper both to build its log file paths and to delete earlier logs.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.Manifest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The int and String fields are compile-time constants, so the compiler copies their values into
 * the code that reads them; changing a value here means recompiling those readers too.
 */
public class Constants {
    //flag bits
    public static final int FLAG_BIT_1 = 1;
    /**
     * With FLAG_BIT_1 above, the four flag values are distinct powers of two, so they combine with
     * bitwise OR and test with AND: FLAG_BIT_1 | FLAG_BIT_4 is 5, 5 & FLAG_BIT_4 is nonzero, and 5
     * & FLAG_BIT_2 is 0.
     */
    public static final int FLAG_BIT_2 = 2;
    public static final int FLAG_BIT_4 = 4;
    public static final int FLAG_BIT_8 = 8;
    public static final String KEY_LAST_SAVE_TIME = "last_save_time";
    public static final String KEY_MUSIC_PLAY_WITHOUT_WIFI = "memory_key_music_play_without_wifi";
    public static final String KEY_OTA_CONFIG_TYPE = "ota_config_type";
    public static final String KEY_IS_MANUFACTURER = "is_manufacturer";
    /**
     * Starts and ends with a slash because it is appended directly to the external storage path
     * and then followed by a file name, giving a path such as <storage>/log_autotest/fps.txt.
     */
    public static final String LOG_AUTOTEST_DIR = "/log_autotest/";
    /**
     * Request codes are plain ints; REQUEST_CODE_LOCATION and REQUEST_CODE_DOWNLOAD hold different
     * values, so a result handler can tell the two requests apart by code alone.
     */
    public static final int REQUEST_CODE_LOCATION = 0x3D3;
    /**
     * An Android intent URI rather than a plain web address: the part after #Intent carries the
     * scheme and ends with the end marker, the form that Intent.parseUri reads.
     */
    public static final String URL_MUSIC_DOWNLOAD = "intent://y.qq.com/m/download.html?autodown=1#Intent;scheme=https;end";
    public static final int REQUEST_CODE_DOWNLOAD = 0xE5;
    public static final int MAX_RETRY_COUNT = 10;
    public static final int NOTIFICATION_ID = 10001;
    public static final String APP_NAME_SELTETO = "selteto_lite";
    public static final String KEY_BLUETOOTH_MAIN_SHOW = "bluetooth_main_show_key";
    public static final String KEY_BLUETOOTH_PERSON_SHOW = "bluetooth_person_show_key";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * The string is a prefix of this source's own Java package, and the process filter text in
     * FpsHelper is in turn a prefix of this string.
     */
    public static class PackageNames {
        public static final String APP_PACKAGE = "com.xiaomi.xiaoailite";
    }

    public static class AivsEngineKeys {
        public static final String ENGINE_TOKEN_KEY = "aivs_engine_get_token";
        public static final String ENGINE_TOKEN_NOT_LOGIN_KEY = "aivs_engine_get_token_not_login";
        public static final String ENGINE_CODE_KEY = "aivs_engine_get_code";
    }

    public static class AnrKeys {
        public static final String ANR_TAG = "ANR";
        public static final String KEY_TAG = "tag";
        public static final String KEY_ERROR = "error";
        public static final String ANR_ONLINE_EVENT = "ANR_onLine";
    }

    /**
     * SOURCE retention makes the compiler drop this annotation, so it exists only for source-level
     * tools and cannot be found by reflection at run time; with no value list it places no limit
     * on what an annotated element holds.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceFlag {
    }

    /**
     * Consecutive values 1 to 3 with none equal to 0, so an int field left at its default of 0
     * matches no mode.
     */
    public static class ModeValues {
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
        public static final int MODE_THREE = 3;
    }

    /**
     * Every action except the first starts with the app package, keeping it apart from platform
     * actions, while ACTION_REQUEST_PERMISSIONS uses the platform's android.content.pm namespace;
     * EXTRA_SKIP_USER_GUIDE is an intent extra key, not an action, though it sits here.
     */
    public static class ActionNames {
        public static final String ACTION_REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
        public static final String ACTION_LOAD_TRAVEL_INFO = "com.xiaomi.xiaoailite.personalInfo.ACTION_LOAD_TRAVEL_INFO";
        public static final String ACTION_FINISH_EDIT_ADDRESS_INFO = "com.xiaomi.xiaoailite.personalInfo.ACTION_FINISH_EDIT_ADDRESS_INFO";
        public static final String ACTION_EDIT_PHONE_NUMBER = "com.xiaomi.xiaoailite.personalInfo.ACTION_EDIT_PHONE_NUMBER";
        public static final String ACTION_EDIT_ADDRESS = "com.xiaomi.xiaoailite.personalInfo.ACTION_EDIT_ADDRESS";
        public static final String ACTION_UPDATE_VERSION = "com.xiaomi.xiaoailite.ACTION_UPDATE_VERSION";
        public static final String ACTION_ADD_SHARE_TONE = "com.xiaomi.xiaoailite.tonesetting.ACTION_ADD_SHARE_TONE";
        public static final String EXTRA_SKIP_USER_GUIDE = "extra_skip_user_guide";
    }

    /**
     * Each array groups permission names from the platform Manifest.permission class; the final
     * modifier fixes only the array reference, so all readers share the same array object.
     */
    public static class PermissionGroups {
        public static final String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        public static final String[] PERMISSIONS_PHONE_STATE = {
                Manifest.permission.READ_PHONE_STATE
        };
        /**
         * The trailing comma after the last element is legal in a Java array initializer and adds
         * no entry, so this array holds exactly two permissions; the same holds for the calendar
         * and contacts arrays.
         */
        public static final String[] PERMISSIONS_LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        public static final String[] PERMISSIONS_CALENDAR = {
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR,
        };
        public static final String[] PERMISSIONS_CONTACTS = {
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
        };
        /**
         * The same two contact permissions as PERMISSIONS_CONTACTS, plus CALL_PHONE.
         */
        public static final String[] PERMISSIONS_CONTACTS_CALL = {
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE
        };
        public static final String[] PERMISSIONS_MICROPHONE = {
                Manifest.permission.RECORD_AUDIO
        };
        public static final String[] PERMISSIONS_CAMERA = {
                Manifest.permission.CAMERA
        };
        /**
         * Joins PERMISSIONS_STORAGE, PERMISSIONS_PHONE_STATE and PERMISSIONS_MICROPHONE into one
         * array of four names.
         */
        public static final String[] PERMISSIONS_ASSISTANT = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO
        };
        /**
         * Lists the ten permissions of the phone state, location, calendar, contacts-with-call,
         * microphone and camera groups; the two storage permissions are not in it, so a check
         * against this array says nothing about storage access.
         */
        public static final String[] PERMISSIONS_ALL = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
        };
    }

    public static class MiuiProperties {
        /**
         * A read-only Android system property name, as its ro. prefix marks, so it is read rather
         * than set by apps.
         */
        public static final String MIUI_VERSION_NAME_PROPERTY = "ro.miui.ui.version.name";
    }

    public static class MiotKeys {
        public static final String MIOT_DEVICE_LIST_KEY = "miot_device_list";
    }

    /**
     * Key names for stored settings and flags: two keys with the same text would address the same
     * entry, so each string must stay distinct. The AI suggestion keys share the
     * key_ai_suggestion_ prefix, and the iot and festival sub-keys extend their parent key's text.
     */
    public static class PreferenceKeys {
        public static final String KEY_AI_SUGGESTION_WEATHER = "key_ai_suggestion_weather";
        public static final String KEY_AI_SUGGESTION_COURSE = "key_ai_suggestion_course";
        public static final String KEY_AI_SUGGESTION_TOMORROW_COURSE = "key_ai_suggestion_tomorrow_course";
        public static final String KEY_AI_SUGGESTION_TODAY_COURSE = "key_ai_suggestion_today_course";
        public static final String KEY_AI_SUGGESTION_IOT = "key_ai_suggestion_iot";
        public static final String KEY_AI_SUGGESTION_IOT_AIR_QUALITY = "key_ai_suggestion_iot_air_quality";
        public static final String KEY_AI_SUGGESTION_IOT_TEMPERATURE = "key_ai_suggestion_iot_temperature";
        public static final String KEY_AI_SUGGESTION_IOT_HUMIDITY = "key_ai_suggestion_iot_humidity";
        public static final String KEY_AI_SUGGESTION_FESTIVAL = "key_ai_suggestion_festival";
        public static final String KEY_AI_SUGGESTION_FESTIVAL_TOGETHER = "key_ai_suggestion_festival_together";
        public static final String KEY_AI_SUGGESTION_FESTIVAL_HOLIDAY = "key_ai_suggestion_festival_holiday";
        public static final String KEY_AI_SUGGESTION_ANNIVERSARY = "key_ai_suggestion_anniversary";
        public static final String KEY_SHORTCUT_NEED_SHOW_TIPS = "key_shortcut_need_show_tips";
        public static final String KEY_FLOAT_BALL_SWITCH_STATE = "key_float_ball_switch_state";
        public static final String KEY_FLOAT_BALL_SWITCH_GUIDE_SHOWED = "key_float_ball_switch_guide_showed";
        public static final String KEY_FLOAT_BALL_SUGGEST_SHOWED = "key_float_ball_suggest_showed";
        public static final String KEY_FLOAT_BALL_LOCATION_X = "key_float_ball_location_x";
        public static final String KEY_FLOAT_BALL_LOCATION_Y = "key_float_ball_location_y";
        public static final String KEY_FLOAT_BALL_EXPOSE_REPORT_TIME = "key_float_ball_expose_report_time";
        public static final String KEY_FLOAT_BALL_VIEW_REPORT_TIME = "key_float_ball_view_report_time";
        public static final String KEY_FLOAT_BALL_LONG_CLICK_GUIDE = "key_float_ball_long_click_guide";
        public static final String KEY_FLOAT_WINDOW_ADDED_QUERY_SHORTCUT = "key_float_window_added_query_shortcut";
        public static final String KEY_FLOAT_BALL_AUTO_HIDE_ENABLE = "key_float_ball_auto_hide_enable";
        public static final String KEY_FLOAT_BALL_WAKEUP_METHOD = "key_float_ball_wakeup_method";
        public static final String KEY_FLOAT_BALL_SIZE = "key_float_ball_size";
        public static final String KEY_ASR_DIALOG_ID = "key_asr_dialog_id";
        public static final String PRIVACY_AGREE = "privacy_agree";//隐私协议是否同意
        public static final String KEY_SHORTCUT_FUNCTION_SWITCH_STATE = "key_shortcut_function_switch_state";//快捷方式开关状态
        public static final String COLLECT_DURATION = "collect_duration";
        public static final String KEY_NEW_GUIDE_SHOWN = "key_new_guide_shown";
        public static final String KEY_APP_VERSION_CODE = "key_app_version_code";
        public static final String PRIVACY_HAS_UPDATED = "privacy_has_updated";
        public static final String PRIVACY_UPDATE_OPERATION = "privacy_update_operation";
        public static final String FULL_DUPLEX_STATE = "full_duplex_state";
        public static final String FULL_DUPLEX_SET_ORIGIN = "full_duplex_set_origin";
        public static final String CONTACT_VERSION = "contact_version";
        public static final String NLP_DATA_MODE_UPDATE = "nlp_data_mode_update";
        public static final String CURRENT_CITY = "current_city";
        public static final String TRAVEL_INFO = "travel_info";
        public static final String PHONE_NUMBER = "phone_number";
        public static final String KEY_VOICE_WAKEUP_SWITCH_STATE = "key_voice_wakeup_switch_state";
        public static final String KEY_VOICE_WAKEUP_BACKGROUND_SWITCH_STATE = "key_voice_wakeup_background_switch_state";
        public static final String KEY_VOICE_WAKEUP_BLOCK_SWITCH_STATE = "key_voice_wakeup_block_switch_state";

        public static final String CHECK_STATUS = "check_status";

        public static final String KEY_TRANSLATION_SIMULTANEOUS_DIALOG_CHECK_STATUS
                = "key_translation_simultaneous_dialog_check_status";
        public static final String KEY_CURRENT_SPEAKER = "key_current_speaker";
        public static final String KEY_CURRENT_VENDOR = "key_current_vendor";

        public static final String KEY_ALL_TONE_MODELS = "key_all_tone_models";
        public static final String KEY_CURRENT_TONE_VENDOR_ID = "key_current_tone_vendor_id";
        public static final String DEVICE_TOKEN = "device_token";
        public static final String KEY_AI_SUGGESTION_PUSH = "key_ai_suggestion_push";
        public static final String KEY_AI_SUGGESTION_APP_INTERNAL = "key_ai_suggestion_app_internal";
        public static final String AI_SUGGESTION_CHECK_STATUS = "ai_suggestion_check_status";
        public static final String AI_SUGGESTION_LAST_TIME = "ai_suggestion_last_time";
    }

    public static class StoragePreferenceKeys {
        /**
         * A prefix rather than a complete key: it ends with an underscore so that appending a name
         * forms a separate key, for example appending "tone_setting" gives
         * "sp_has_migrated_tone_setting".
         */
        public static final String MIGRATED_PREFIX_KEY = "sp_has_migrated_";
        public static final String TONE_SETTING_KEY = "tone_setting";
        /**
         * Same text as PreferenceKeys.TRAVEL_INFO, so the two constants name the same key wherever
         * the string is compared.
         */
        public static final String TRAVEL_INFO_KEY = "travel_info";
        public static final String VA_REPORT_DATA_KEY = "va_report_data";
        public static final String VA_REPORT_CONFIG_KEY = "va_report_config";
    }
}
