/*
 * Holds the string keys and values shared by the statistics code: JSON field names for event
 * parameters, performance and crash records and the track envelope, plus event type names and
 * category names. DataAssembler uses TrackParams to lay out a record, and StatTracker adds
 * CommonParams defaults and picks its upload mode from EventCategories.
 */
package com.xiaomi.xiaoailite.application.statistic.event;

@Deprecated
public class StatConstants {

    /**
     * Keys inside an event's params object; StatTracker writes the first five listed on every
     * event in its default-parameter step, and the two unlikly keys in traceAppUnlikelyHappen.
     */
    public static class CommonParams {
        public static final String USER_AGENT = "user_agent";
        public static final String OCCUR_TIME_MILLS = "occur_time_mills";
        public static final String DEVICE_TYPE = "device_type";
        public static final String DEVICE_ADDRESS = "device_address";
        public static final String DEVICE_VERSION = "device_version";
        public static final String CLIENT_PREF = "client_pref";
        public static final String IS_FOREGROUND = "is_foreground";
        public static final String HAS_ASR_INPUT = "has_asr_input";
        public static final String ORIGIN = "origin";
        public static final String CARD_TYPE = "card_type";
        public static final String SKILL_ID = "skill_id";
        public static final String SKILL_TITLE = "skill_title";
        public static final String SKILL_QUERY = "skill_query";
        public static final String BANNER_ID = "banner_id";
        public static final String CURRENT_PAGE = "current_page";
        public static final String IS_LOGIN = "is_login";

        /**
         * Written by traceAppUnlikelyHappen: the event key goes under the name, and the optional
         * caller string goes under the param.
         */
        public static final String UNLIKLY_EVENT_NAME = "unlikly_event_name";
        public static final String UNLIKLY_EVENT_PARAM = "unlikly_event_param";
    }

    /**
     * Field names for performance, crash, ANR and error records.
     */
    public static class PerfParams {

        public static final String APP_VERSION_LEGACY = "appversion";
        public static final String S18_VERSION = "s18version";
        public static final String S18_ADDR = "s18addr";
        public static final String VID = "vid";
        public static final String PID = "pid";
        public static final String CHANNEL = "channel";
        public static final String MODEL = "model";
        public static final String SYSTEM_VERSION = "systemversion";
        public static final String APP_VERSION = "app_version";
        public static final String OS_VERSION = "os_version";
        public static final String APP_CHANNEL = "app_channel";
        /**
         * MODEL_INFO has the same value as MODEL, so both constants address one JSON key.
         */
        public static final String MODEL_INFO = "model";
        // Crash Info
        public static final String TIMESTAMP = "timestamp";
        public static final String CRASH_INFO = "crashinfo";
        public static final String ANR_INFO = "anrinfo";
        public static final String ERROR_INFO = "errorinfo";
        public static final String ERROR_CODE = "errorCode";
        public static final String ERROR_MSG = "errorMsg";
        // RequestId
        public static final String REQUEST_ID = "requestId";

        /**
         * Keys describing the network and instruction context of a request in a performance
         * record.
         */
        public static final String NETWORK_TYPE = "networkType";
        public static final String NETWORK_STRENGTH = "networkStrength";
        public static final String SIGNAL_LEVEL = "signalLevel";
        public static final String INSTRUCTIONS = "instructions";
        @Deprecated
        public static final String STRING_VALUE = "stringvalue";
    }

    /**
     * Values passed as the type argument of StatTracker calls and stored under event_type by
     * DataAssembler.buildData.
     */
    public static class EventNames {

        public static final String FULL_DUPLEX_RESULT = "full_duplex_result";

        @Deprecated
        public static final String QUERY_FROM = "queryfrom";

        // APP LAUNCH
        public static final String APP_LAUNCH = "applaunch";
        public static final String APP_CRASH = "appcrash";
        public static final String APP_ANR = "appanr";
        /**
         * APP_ERROR is the type under which traceAppUnlikelyHappen reports, in the error category.
         */
        public static final String APP_ERROR = "apperror";
        public static final String AIVS_ERROR = "aivserror";

        // QUERY
        public static final String QUERY_ORIGIN = "query_origin";
        public static final String QUERY = "query";

        // FOREGROUND
        public static final String FOREGROUND_STAY_TIME = "foreground_stay_time";

        // HOME PAGE
        public static final String HOMEPAGE_PAGEVIEW = "homepage_pageview";
        public static final String HOMEPAGE_STAY_TIME = "homepage_stay_time";
        public static final String HOMEPAGE_SKILL_DISPLAY = "homepage_skill_display";
        public static final String HOMEPAGE_SKILL_ITEM_CLICK = "homepage_skill_item_click";
        public static final String HOMEPAGE_BANNER_DISPLAY = "homepage_banner_display";
        public static final String HOMEPAGE_BANNER_CLICK = "homepage_banner_click";
        public static final String HOMEPAGE_PULL_REFRESH = "homepage_pullrefresh";

        // DIALOGUE PAGE
        public static final String DIALOGUE_PAGEVIEW = "dialogue_pageview";
        public static final String DIALOGUE_STAY_TIME = "dialogue_stay_time";

        // SKILL DETAIL PAGE
        public static final String SKILL_DETAIL_PAGEVIEW = "skilldetail_pageview";

        // NAVIGATION
        public static final String NAVIGATION_ADD_DEVICE_CLICK = "navigation_add_device_click";
        public static final String NAVIGATION_AVATAR_CLICK = "navigation_avator_click";

        // TOOLBAR PAGE
        public static final String TOOLBAR_KEYBOARD_CLICK = "toolbar_keyboard_click";
        public static final String TOOLBAR_VOICE_BUTTON_CLICK = "toolbar_voicebutton_click";
        public static final String TOOLBAR_MORE_INFO_CLICK = "toolbar_moreinfo_click";

        // NEW USER
        public static final String NEW_USER = "new_user";
        public static final String NEW_USER_GUIDE_SKIP = "new_user_guide_skip";
        public static final String NEW_USER_GUIDE_VOICE_BUTTON_CLICK = "new_user_guide_voicebutton_click";
    }

    /**
     * Values stored under event_category; StatTracker asks for real-time upload only when the
     * category equals CATEGORY_CRASH, and every other category goes through the normal report
     * path.
     */
    public static class EventCategories {

        /**
         * The launch category and the launch event name share the string applaunch, so an event
         * can carry the same text in both event_category and event_type.
         */
        public static final String CATEGORY_APP_LAUNCH = "applaunch";
        public static final String CATEGORY_CRASH = "crash";
        public static final String CATEGORY_ERROR = "error";
        public static final String CATEGORY_COMMON = "common";

    }

    /**
     * Keys of the two-level track record: APP_ID, DID, UID and DATA form the outer object from
     * buildTrack, and the four EVENT_* keys form the inner object from buildData that sits under
     * DATA.
     */
    public static class TrackParams {

        public static final String APP_ID = "appId";
        public static final String DID = "did";
        public static final String UID = "uid";
        public static final String DATA = "data";

        public static final String CRASH_TIME = "crash_time";

        public static final String EVENT_CATEGORY = "event_category";
        public static final String EVENT_TYPE = "event_type";
        public static final String EVENT_VALUE = "event_value";
        public static final String EVENT_PARAMS = "event_params";

    }


}
