/*
 * Holds the string and int constants used when reporting. PageNames supplies values passed as
 * pageName, and EventActions supplies values passed as actionName. ReportKeys mixes param-map keys
 * with values of both String and int type. Several differently named constants hold equal strings,
 * so anything that reads the reported values sees them as one. Every field is public static final,
 * so callers refer to these names instead of repeating the literals.
 */
package com.xiaomi.bluetooth.report2;

public final class ReportConstants {

    /** pageName 页面列表 */
    public static class PageNames {
        /**
         * These five page names share the prefix homepage_device_list_detail, and the morning and
         * night scene values are DEVICE_LIST_LAB_SCENE_PAGE's value plus _morning or _night.
         */
        public static final String DEVICE_LIST_SHUTDOWN_MODE_PAGE = "homepage_device_list_detail_shutdown_mode";
        public static final String DEVICE_LIST_LAB_PAGE = "homepage_device_list_detail_lab";
        public static final String DEVICE_LIST_LAB_SCENE_MORNING_PAGE = "homepage_device_list_detail_lab_scene_morning";
        public static final String DEVICE_LIST_LAB_SCENE_NIGHT_PAGE = "homepage_device_list_detail_lab_scene_night";
        public static final String DEVICE_LIST_LAB_SCENE_PAGE = "homepage_device_list_detail_lab_scene";
        /**
         * This value is the prefix of the next four, which add _bt, _miot, _miot_card and _banner,
         * so a prefix match on it would also catch those four.
         */
        public static final String PROFILE_MY_DEVICE_PAGE = "profile_my_device_page";
        public static final String PROFILE_MY_DEVICE_BT_PAGE = "profile_my_device_page_bt";
        public static final String PROFILE_MY_DEVICE_MIOT_PAGE = "profile_my_device_page_miot";
        public static final String PROFILE_MY_DEVICE_MIOT_CARD_PAGE = "profile_my_device_page_miot_card";
        public static final String PROFILE_MY_DEVICE_BANNER_PAGE = "profile_my_device_page_banner";
        public static final String LITE_BT_SYSTEM_NOTICE_PAGE = "lite_bt_system_notice";
        public static final String DEVICE_LIST_NOISE_CANCELLING_SETTING_PAGE = "homepage_device_list_detail_noise_cancelling_setting";
        public static final String HOMEPAGE_ADD_DEVICE_PAGE = "homepage_add_device_page";
        /**
         * Same string as ReportKeys.HOMEPAGE_ADD_DEVICE_BTN, so this page name and that key value
         * compare equal.
         */
        public static final String HOMEPAGE_ADD_DEVICE_BTN_PAGE = "homepage_add_device_btn";
        public static final String DEVICE_DETAIL_AUTO_ACCEPT_PAGE = "homepage_device_detail_auto_accept";
        public static final String NOTICE_EARPHONE_POWER_PAGE = "notice_ window_earphone_power";
        public static final String BT_SERVICE_CONNECTION_STATUS_PAGE = "bt_service_connection_status";
        public static final String HOMEPAGE_DEVICE_DETAIL = "homepage_device_detail";
        public static final String DEVICE_LIST_UPGRADE_PAGE = "homepage_device_list_detail_upgrade";
        public static final String DEVICE_DETAIL_UPGRADE_SUCCEEDED_PAGE = "device_detail_upgrade_succeeded";
        public static final String HOMEPAGE_PUSH_BAR = "homepage_push_bar";
        public static final String DEVICE_LIST_ADD_SEARCH_FAILED_PAGE = "homepage_device_list_add_search_failed_ask";
        public static final String BT_QUICK_CONNECT_CARD_FAILED_PAGE = "bt_quick_connect_card_failed_ask";
        /**
         * XIAOAILITE_ALT_PAGE, XIAOAILITE_SECOND_PAGE and XIAOAILITE_THIRD_PAGE below hold this
         * same string, so a report made under any of the four carries the identical pageName and
         * cannot be told apart by it.
         */
        public static final String XIAOAILITE_PAGE = "xiaoailite";
        public static final String BT_CONNECT_DEVICE_LIST_PAGE = "bt_connect_device_list";
        public static final String BT_CONNECT_DEVICE_ITEM_PAGE = "bt_connect_device_item";
        /**
         * Equal to BT_CONNECT_DEVICE_ITEM_PAGE, so switching between the two names changes nothing
         * in what is reported.
         */
        public static final String BT_CONNECT_DEVICE_ITEM_ALT_PAGE = "bt_connect_device_item";
        public static final String XIAOAILITE_ALT_PAGE = "xiaoailite";
        public static final String XIAOAILITE_SECOND_PAGE = "xiaoailite";
        public static final String XIAOAILITE_THIRD_PAGE = "xiaoailite";
        public static final String BT_DEVICE_PAGE = "bt_device";
        public static final String BT_CONNECT_ADD_DEVICE_MANUAL_OTHERS_PAGE = "bt_connect_add_device_manual_others_page";
        public static final String DEVICE_LIST_REMOVE_PAGE = "homepage_device_list_detail_remove";
        public static final String DEVICE_LIST_REMOVE_POPUP_PAGE = "homepage_device_list_detail_remove_popup";
        public static final String BT_DEVICE_CONNECT_FINISHED_PAGE = "bt_device_connect_finished";
        public static final String BT_DEVICE_CONNECT_FEATURE_GUIDE_PAGE = "bt_device_connect_feature_guide";
        public static final String BT_DEVICE_CONNECT_FEATURE_GUIDE_PUSH_PAGE = "bt_device_connect_feature_guide_push";
        /**
         * String.equals is case sensitive, so a comparison against this value only matches
         * kuwo_FM_setting with upper-case FM, and the same holds for lowPower below.
         */
        public static final String KUWO_FM_SETTING_PAGE = "kuwo_FM_setting";
        public static final String KUWO_FM_SETTING_HELP_PAGE = "kuwo_FM_setting_help";
        /**
         * The broadcast pages extend this value with _lowPower, _time and _tips.
         */
        public static final String DEVICE_LIST_BROADCAST_PAGE = "homepage_device_list_detail_broadcast";
        public static final String DEVICE_LIST_BROADCAST_LOW_POWER_PAGE = "homepage_device_list_detail_broadcast_lowPower";
        public static final String DEVICE_LIST_BROADCAST_TIME_PAGE = "homepage_device_list_detail_broadcast_time";
        public static final String DEVICE_LIST_BROADCAST_TIPS_PAGE = "homepage_device_list_detail_broadcast_tips";
    }

    /** actionName 行为ID */
    public static class EventActions {
        /**
         * Each action value is the constant's own name in upper case, so CLICK is the string
         * CLICK; these are the strings given as actionName.
         */
        public static final String EXPOSE = "EXPOSE";
        public static final String CLICK = "CLICK";
        public static final String ADD = "ADD";
        public static final String EXECUTE = "EXECUTE";
        public static final String DELETE = "DELETE";
        public static final String EXIT = "EXIT";
        public static final String PLAY = "PLAY";
        public static final String PAUSE = "PAUSE";
        public static final String DURATION = "DURATION";
        public static final String STATE = "STATE";
        public static final String SCAN = "SCAN";
        public static final String CONNECT = "CONNECT";
        public static final String RESULT = "RESULT";
        public static final String ENTER = "ENTER";
        public static final String AWAKE = "AWAKE";
        public static final String LAUNCH = "LAUNCH";
        public static final String DISCONNECT = "DISCONNECT";
        public static final String ERROR = "ERROR";
    }

    /** KEY值列表 */
    public static class ReportKeys {
        /**
         * Both service keys carry the bt_service_ prefix, which sets them apart from the rest of
         * ReportKeys.
         */
        public static final String SERVICE_API_NAME = "bt_service_api_name";
        public static final String SERVICE_PARAMS = "bt_service_params";
        public static final String PUSH_BAR = "push_bar";
        public static final String OTHER = "other";
        public static final String DEVICE_DETAIL = "device_detail";
        public static final String SCAN_CONNECT = "scan_connect";
        public static final String NEARFIELD_CONNECT = "nearfield_connect";
        public static final String APPAUTO_CONNECT = "appauto_connect";
        /**
         * Differs from MIUIQUICK_CONNECT further down by its final letter, so miuiquick_connec and
         * miuiquick_connect are unequal strings and cannot stand in for each other.
         */
        public static final String MIUIQUICK_CONNEC = "miuiquick_connec";
        public static final String HOMEPAGE_DEVICE_MANAGE = "homepage_device_manage";
        public static final String PROFILE_MY_DEVICE = "profile_my_device";
        public static final String HOMEPAGE_ADD_DEVICE_BTN = "homepage_add_device_btn";
        public static final String MY_DEVICE = "my_device";
        public static final String SETTING_BT_DEVICE = "setting_bt_device";
        public static final String BT_UPDATE = "bt_update";
        public static final String NOT_NOW = "notnow";
        public static final String UPDATE = "update";
        public static final String SELTETO_YOUPING_YINXIANG = "xiaoaiyoupingyinxiang";
        public static final String GENGDUO_SHEBEI = "gengduoshebei";
        public static final String CONFIRM = "confirm";
        public static final String CANCEL = "cancel";
        public static final String SET = "set";
        public static final String AUTO = "auto";
        public static final String MANUAL = "manual";
        public static final String BACKGROUND = "background";
        /**
         * Same string as SCAN_CONNECT. Likewise, OTHER_SOURCE, NEARFIELD_CONNECT_SOURCE and
         * APPAUTO_CONNECT_SOURCE below equal OTHER, NEARFIELD_CONNECT and APPAUTO_CONNECT.
         */
        public static final String SCAN_CONNECT_ALT = "scan_connect";
        public static final String STATUS = "status";
        public static final String AMBIENT_SOUND_MODE = "ambient_sound_mode";
        public static final String EMPTY_VALUE_1 = "";
        public static final String MORE_SETTING = "more_setting";
        public static final String CLOSE = "close";
        public static final String DONE = "done";
        /**
         * Stored through a Map<String, Object>, an int constant like this one becomes a boxed
         * Integer, and Integer 0 never equals the String OFF_VALUE, so the type chosen must match
         * what readers of the map expect.
         */
        public static final int ZERO_VALUE = 0;
        public static final int ONE_VALUE = 1;
        public static final String OTHER_SOURCE = "other";
        public static final String NEARFIELD_CONNECT_SOURCE = "nearfield_connect";
        public static final String SWITCH_CONNECT = "switch_connect";
        public static final String APPAUTO_CONNECT_SOURCE = "appauto_connect";
        public static final String MIUIQUICK_CONNECT = "miuiquick_connect";
        public static final String EMPTY_VALUE_2 = "";
        public static final String BLE_SYNCHRON_LINK = "ble_synchron_link";
        public static final String EDR_SYNCHRON_LINK = "edr_synchron_link";
        public static final String HISTORY_LINK = "history_link";
        public static final String EMPTY_VALUE_3 = "";
        /**
         * Passed to ReportUtils.getConnectErrorCode, -1 or any other negative number yields 0x04FF
         * rather than a formatted -1.
         */
        public static final int MINUS_ONE = -1;
        public static final int ZERO_CODE = 0;
        public static final int ONE_CODE = 1;
        public static final String EMPTY_VALUE_4 = "";
        public static final String EMPTY_VALUE_5 = "";
        /**
         * Has the same shape, 0x plus four upper-case hex digits, that
         * ReportUtils.getConnectErrorCode produces, and getConnectErrorCode(0) returns this exact
         * string.
         */
        public static final String DEFAULT_ERROR_CODE = "0x0000";
        /**
         * ONE_FLAG, ZERO_FLAG, ONE_STATE and ZERO_STATE repeat the values of ONE_VALUE,
         * ZERO_VALUE, ONE_CODE and ZERO_CODE, so all of them are interchangeable ints.
         */
        public static final int ONE_FLAG = 1;
        public static final int ZERO_FLAG = 0;
        public static final int ONE_STATE = 1;
        public static final int ZERO_STATE = 0;
        /**
         * String counterparts of the 1 and 0 ints above; a map value of "1" and one of Integer 1
         * are not equal.
         */
        public static final String ON_VALUE = "1";
        public static final String OFF_VALUE = "0";
        public static final String AUTO_MODE = "auto";
        public static final String OFF_MODE = "off";
        public static final String MORNING_MODE = "morning";
        public static final String NIGHT_MODE = "night";
        public static final String NOISE_CANCELLING_MODE = "noise_cancelling_mode";
        public static final String FROM = "from";
        public static final String CONTENT = "content";
        /**
         * ReportUtils.putConnectInfo stores its int position argument under this key, so the map
         * value is an Integer.
         */
        public static final String POSITION = "position";
        public static final String EXTEND_TYPE = "extend_type";
        public static final String DIALOG_ID = "dialog_id";
        public static final String EVENT_ID = "event_id";
        public static final String VID_PID = "vidpid";
        public static final String MODEL_ID = "model_id";
        public static final String TEMPLATE = "template";
        public static final String RESULTS = "results";
        public static final String CLICK_TYPE = "click_type";
        public static final String SCAN_MODE = "scan_mode";
        public static final String ITEM_POSITION = "item_position";
        public static final String SCAN_ID = "scan_id";
        public static final String MAC_ADDRESS = "mac_address";
        /**
         * Key under which putConnectInfo stores the connect mode string, with an empty string
         * written when the mode is null.
         */
        public static final String CONNECT_MODE = "connect_mode";
        public static final String CONNECT_ID = "connect_id";
        public static final String STATUS_CODE = "status_code";
        public static final String IS_MANDATORY_UPGRADE = "is_mandatory_upgrade";
        /**
         * putConnectInfo writes the subtype under this key; APPAUTO_SUBTYPE on the next line is a
         * different string, so a read using it would miss the stored value.
         */
        public static final String APPAUTO_CONNECT_SUBTYPE = "appauto_connect_subtype";
        public static final String APPAUTO_SUBTYPE = "appauto_subtype";
        public static final String BT_DEVICE_VERSION = "bt_device_version";
        /**
         * Same string as RESULTS, so a map can hold only one entry for the two names, and putting
         * under one replaces the other.
         */
        public static final String RESULTS_ALT = "results";
        public static final String IS_GUIDED = "is_guided";
        public static final String ERROR_MSG = "error_msg";

    }
}
