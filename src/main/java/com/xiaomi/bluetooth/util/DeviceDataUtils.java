/*
 * Picks one of four device-detail asset names from two flags: test mode chooses the debug or
 * release pair, and isXiaoLite chooses which file within that pair.
 */
package com.xiaomi.bluetooth.util;

import android.content.Context;

import com.xiaomi.bluetooth.log.LogManager;

public class DeviceDataUtils {
    private static String TAG = "DeviceDataUtils";
    private static final String DETAILS_FILE_XIAOAILITE_DEBUG = "device_details_xiaoailite_debug.json";
    private static final String DETAILS_FILE_SELTETO_DEBUG = "device_details_selteto_debug.json";
    private static final String DETAILS_FILE_XIAOAILITE = "device_details_xiaoailite.json";
    private static final String DETAILS_FILE_SELTETO = "device_details_selteto.json";

    /**
     * The context is not consulted; only OtaUtils.isForTest and CommonUtils.isXiaoLite decide the
     * name.
     */
    public static String getDeviceDetailssFileName(Context context) {
        boolean isDebug = OtaUtils.isForTest();
        boolean isXiaoLite = CommonUtils.isXiaoLite();
        LogManager.w(TAG, "IS_FOR_TEST " + isDebug);
        if (isDebug) {
            return isXiaoLite ? DETAILS_FILE_XIAOAILITE_DEBUG : DETAILS_FILE_SELTETO_DEBUG;
        } else {
            return isXiaoLite ? DETAILS_FILE_XIAOAILITE : DETAILS_FILE_SELTETO;
        }
    }
}
