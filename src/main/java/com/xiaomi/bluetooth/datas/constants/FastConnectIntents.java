/*
 * Holds intent action strings for fast-connect results, string keys for extras carried with them,
 * and three int launch-source values. The five fast-connect actions share the
 * com.android.bluetooth prefix, while VOICE_ASSIST_FAST_CONNECT_MORE_SETTING uses another prefix.
 */
package com.xiaomi.bluetooth.datas.constants;

public class FastConnectIntents {

    public static final String FAST_CONNECT_DEVICE_CONNECT_SUCCESS = "com.android.bluetooth.FAST_CONNECT_DEVICE_CONNECT_SUCCESS";
    public static final String FAST_CONNECT_DEVICE_CONNECT_FAIL = "com.android.bluetooth.FAST_CONNECT_DEVICE_CONNECT_FAIL";
    public static final String FAST_CONNECT_DEVICE_CLICK_IGNORE = "com.android.bluetooth.FAST_CONNECT_DEVICE_CLICK_IGNORE";
    public static final String FAST_CONNECT_DEVICE_DIALOG_DISMISS = "com.android.bluetooth.FAST_CONNECT_DEVICE_DIALOG_DISMISS";
    public static final String FAST_CONNECT_MORE_SETTING = "com.android.bluetooth.FAST_CONNECT_MORE_SETTING";
    /**
     * These extra keys are upper-case strings, unlike the lower-case LAUNCH_ROUTER_SOURCE and
     * CLASSIC_DEVICE_MAC keys.
     */
    public static final String DEVICE_BLE_DEVICE = "DEVICE_BLE_DEVICE";
    public static final String DEVICE_CLASSIC_DEVICE_MAC = "DEVICE_CLASSIC_DEVICE_MAC";
    public static final String DEVICE_FAST_CONNECT_DATA = "DEVICE_FAST_CONNECT_DATA";
    public static final String DEVICE_XIAO_AI_DATA = "DEVICE_XIAO_AI_DATA";
    public static final String LAUNCH_ROUTER_SOURCE = "launch_router_source";
    /**
     * Plain ints 0, 1 and 2, declared beside the LAUNCH_ROUTER_SOURCE key.
     */
    public static final int LAUNCH_SOURCE_0 = 0;
    public static final int LAUNCH_SOURCE_1 = 1;
    public static final int LAUNCH_SOURCE_2 = 2;
    public static final String DEVICE_ADV_ROW_BYTES = "DEVICE_ADV_ROW_BYTES";
    public static final String VOICE_ASSIST_FAST_CONNECT_MORE_SETTING = "com.miui.voiceassist.FAST_CONNECT_MORE_SETTING";

    /**
     * This key differs from DEVICE_CLASSIC_DEVICE_MAC, so the same value written under one key
     * cannot be read back under the other.
     */
    public static final String CLASSIC_DEVICE_MAC = "classicDeviceMac";

}
