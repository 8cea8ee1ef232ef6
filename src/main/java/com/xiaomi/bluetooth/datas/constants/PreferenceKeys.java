/*
 * Holds string keys for stored values and two int connect types.
 */
package com.xiaomi.bluetooth.datas.constants;

public class PreferenceKeys {
    public static final String CURRENT_VID_KEY = "current_vid";
    public static final String CURRENT_PID_KEY = "current_pid";
    public static final String CONNECT_TYPE_KEY = "connect_type";
    /**
     * Int values declared next to CONNECT_TYPE_KEY.
     */
    public static final int CONNECT_TYPE_A = 0;
    public static final int CONNECT_TYPE_B = 1;
    public static final String FAST_CONNECT_MODE_KEY = "fast_connect_support_mode";
    public static final String OTA_FILE_NAME_KEY = "file_name_ota";
    public static final String DEVICE_DETAILS_FILE_NAME_KEY = "file_name_device_details";
    public static final String CLOCK_LOCK_STATE_KEY = "clock_lock_state";
    /**
     * Shaped like an intent action rather than a stored-value key.
     */
    public static final String ACTION_QUERY_NLP = "xiaomi.intent.action.ACTION_QUERY_NLP";
    public static final String QUERY_TEXT_KEY = "query_text";
    public static final String CUSTOM_HEIGHT_KEY = "miui.customHeight";

}
