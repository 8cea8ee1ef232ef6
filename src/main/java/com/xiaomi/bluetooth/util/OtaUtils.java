/*
 * Chooses the OTA dependency file name from two flags: a test flag kept in the default
 * NamedDataStore and CommonUtils.isXiaoLite(). enableUserTest writes the flag and isForTest reads
 * it back, so the choice follows the stored value.
 */
package com.xiaomi.bluetooth.util;

import android.content.Context;

import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.log.LogManager;

public class OtaUtils {
    private static final String TAG = "XIAOAILITE_OTAUtil";
    private static final String OTA_FILE_XIAOAILITE = "ota_dependency_xiaoailite.json";
    private static final String OTA_FILE_XIAOAILITE_DEBUG = "ota_dependency_xiaoailite_debug.json";
    private static final String OTA_FILE_SELTETO = "ota_dependency_selteto.json";
    private static final String OTA_FILE_SELTETO_DEBUG = "ota_dependency_selteto_debug.json";
    private static final String KEY_IS_TEST = "is_test";

    private static boolean userTest = false;

    /**
     * Saves the flag in the store and also keeps it in the static field.
     */
    public static void enableUserTest(boolean enable) {
        NamedDataStore.getInstance().put(KEY_IS_TEST, enable);
        userTest = enable;
    }

    /**
     * Reads from the store, not the static field, and defaults to false when never set.
     */
    public static boolean isForTest() {
        return NamedDataStore.getInstance().getBoolean(KEY_IS_TEST, false);
    }

    public static String getOTADependencyFileName(Context context) {
        boolean isDebug = isForTest();
        // Holds CommonUtils.isXiaoLite(). True selects the xiaoailite files, false the selteto
        // ones.
        boolean isForSelteTo = CommonUtils.isXiaoLite();
        LogManager.warning(TAG, "IS_FOR_TEST: " + isDebug);
        // Example: test flag true and isXiaoLite() true gives
        // ota_dependency_xiaoailite_debug.json; both false gives ota_dependency_selteto.json.
        if (isDebug) {
            return isForSelteTo ? OTA_FILE_XIAOAILITE_DEBUG : OTA_FILE_SELTETO_DEBUG;
        } else {
            return isForSelteTo ? OTA_FILE_XIAOAILITE : OTA_FILE_SELTETO;
        }
    }
}
