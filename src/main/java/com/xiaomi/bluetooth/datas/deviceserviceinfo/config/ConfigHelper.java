/*
 * Gathers static switches for test builds and server configuration: the device scan password and
 * the all-list flag, both kept in the "common_file" named store, plus the account's config
 * environment. A test device is shown only when a stored password exists and it matches either the
 * caller's input or the password from the cached "device_beta" JSON config.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.config;

import android.text.TextUtils;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseJsonOperation;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.util.OtaUtils;

public class ConfigHelper {

    private static final String DEVICE_PASSWORD_KEY = "device_scan_password";

    private static final String USE_ALL_LIST_KEY = "use_all_list";
    private static final String CONFIG_TYPE_KEY = "config_type";


    //配置选项
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;


    /**
     * 是否是使用测试版设置
     */
    public static boolean canUseConfig() {
        return OtaUtils.isForTest();
    }


    /**
     * 获取设备的扫描密码
     */
    public static String getDevicePassword() {
        return NamedDataStore.getInstance("common_file").getString(DEVICE_PASSWORD_KEY);
    }

    /**
     * 是否需要展示测试版设备,当前设定的密码和从服务器获取的json对比
     */
    public static boolean isCanShowTestingDevice(String currentPass) {
        // Suppose the stored password is "abc". Input "abc" returns true at once, while input "x"
        // returns true only if the cached device_beta entry also holds "abc". With nothing stored,
        // every input returns false.
        String password = getDevicePassword();
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (TextUtils.equals(currentPass, password)) {
            return true;
        }
        // The server password is compared with the stored one, not with currentPass, so this
        // branch ignores the caller's input.
        NetJsonConfig cacheNetWorkJson = DeviceInfoCache.getInstance().getCacheNetWorkJson("device_beta");

        if (cacheNetWorkJson != null && cacheNetWorkJson.getDevicePasswordCheck() != null) {
            BaseJsonOperation.DevicePasswordCheck devicePasswordCheck = cacheNetWorkJson.getDevicePasswordCheck();
            return TextUtils.equals(password, devicePasswordCheck.getPassword());
        }
        return false;
    }


    public static boolean isPreview() {
        return AccountManager.getInstance().isConfigPreview();
    }

    public static boolean isProduction() {
        return AccountManager.getInstance().isConfigProduction();
    }

    public static boolean isStaging() {
        return AccountManager.getInstance().isConfigStaging();
    }


    public static boolean isUseGetAllList() {
        // Outside test builds the flag is ignored and false is returned, even though
        // setUseGetAllList still writes it.
        if (!OtaUtils.isForTest()) {
            return false;
        }
        return NamedDataStore.getInstance("common_file").getBoolean(USE_ALL_LIST_KEY, false);
    }


    public static void putDevicePassword(String password) {
        NamedDataStore.getInstance("common_file").put(DEVICE_PASSWORD_KEY, password);
    }


    public static void setUseGetAllList(boolean flag) {
        NamedDataStore.getInstance("common_file").put(USE_ALL_LIST_KEY, flag);
    }

}
