/*
 * Deprecated string constants for legacy reporting, used as categories, actions and values in
 * ReportManager.record calls, as ReportHelper shows. Interface fields are implicitly public,
 * static and final, and these are compile-time constants. They are therefore inlined into the
 * classes that use them, so changing a value takes effect only where those classes are recompiled.
 */
package com.xiaomi.bluetooth.report;

@Deprecated
public interface ReportKeys {

    /**
     * Category values; ReportHelper passes BLUETOOTH_CONNECT, COMMON and BLUETOOTH_OTA as the
     * first argument of record.
     */
    String BLUETOOTH = "bluetooth";
    String BLUETOOTH_CONNECT = "bluetooth_connect";
    String COMMON = "common";

    String S18_CONNECTION = "s18connection";

    String BLUETOOTH_OTA = "bluetooth_ota";

    String TALK_WITH_AI = "talk_with_ai";

    String BLUETOOTH_TALK_WITH_AI = "bluetooth_talk_with_ai";

    String WHAT_CAN_SAY_WITH_AI = "what_can_say_with_ai";

    String CONNECT_DEVICE = "connect_device";

    String WHAT_DEVICE_CAN_CONNECT = "what_device_can_connect";

    String SET_DEFAULT_ASSISTANT = "set_default_assistant";

    String NOT_FIND_DEVICE_LINK = "not_find_device_link";

    String HAS_UPDATE_CLICK = "has_update_click";

    String NO_UPDATE_CLICK = "no_update_click";

    String DEVICE_UPDATE_CLICK = "device_update_click";

    String DEVICE_UPDATE_SUCCESS = "device_update_success";

    String APP_UPDATE_CLICK = "app_update_click";

    String APP_UPDATE_FAILED = "app_update_failed";


    String ADD_DEVICE_UI = "add_device_ui";

    String PAIR_CLICK = "pair_click";

    String DEVICE_NOT_FIND = "device_not_find";

    String DEVICE_FIRST_PAIR_SUCCESS = "device_first_pair_success";

    String DEVICE_PAIR_FAILED = "device_pair_failed";


    String DEVICE_HOW_TO_USE = "device_how_to_use";

    String DEVICE_START_USE = "device_start_use";

    String DEVICE_PAIR_COUNT = "device_pair_count";

    String DEVICE_UPDATE_FAILED = "device_update_failed";

    String ERROR_CODE = "error_code";

    String ERROR_MSG = "error_msg";

    String SCAN_TIME = "scan_time";

    String PAIR_PAGE = "pair_page";

    String PAIR_SUCCESS = "pair_success";

    String PAIR_FAIL = "pair_fail";


    String DEVICE_DISCONNECT_ALL = "device_disconnect_all";

    String DEVICE_DISCONNECT_REASON = "device_disconnect_reason";

    String DEVICE_CONNECTION = "device_connection";

    String DEVICE_DELETE = "device_delete";

    /**
     * Action recorded by ReportHelper.pairOrgin, with the origin string as the value.
     */
    String PAIR_ORIGIN = "pair_origin";


    /**
     * Holds the same string as ERROR_PAGE, so both constants yield an identical action value when
     * recorded.
     */
    String ERROR_PAGE_ORIGIN = "error_page";

    String ERROR_PAGE = "error_page";

    /**
     * Actions under which ReportHelper records the manual and nearby device-list sizes, with the
     * size as the value.
     */
    String DEVICE_LIST_MANUAL = "device_list_manual";

    String DEVICE_LIST_NEARBY = "device_list_nearby";

    /**
     * Recorded by ReportHelper.retryAction under COMMON, with no value.
     */
    String RETRY_ACTION = "retry_action";

    //记录升级结果
    String OTA_RESULT = "ota_result";

    //记录升级时间
    String OTA_TIME = "ota_time";

    //记录添加操作源头
    String ADD_ACTION_ORIGIN = "add_action_origin";

    String DEVICE_DETAIL_SWITCH_DISCONNECT = "device_detail_switch_disconnect";

    String DEVICE_LOW_POWER = "device_low_power";

    String DEVICE_CONNECTED_DELETE = "device_connected_delete";

    String DEVICE_CONNECTED = "device_connected";

    String DEVICE_NOT_CONNECTED = "device_not_connected";

    /**
     * The only non-String constant in this interface.
     */
    int INVALID_VALUE = -1;

    String FASTPAIR = "fastpair";

    String NEARBY = "nearby";

    String MANUAL = "manual";

    String SEARCH = "search";

    String SWITCH_ON_PAIR = "switch_on_pair";

    String SWITCH_ON_SCAN = "switch_on_scan";

    String PAIR = "pair";

    String HOMEBAR = "homebar";

    String MANAGE_DEVICE = "mange_device";

    String PERSONAL_CENTER = "personal_center";

    String GUIDE_PAGE = "guide_page";

    String DEVICE_TYPE = "device_type";

    String DEVICE_ADDRESS = "device_address";

    String DEVICE_VERSION = "device_version";

    String PARAM_PAIR_TIME = "param_pair_time";

    String RESULT = "result";

    String SUCCESS = "success";

    String FAIL = "fail";

}
