/*
 * Static helpers for app-level values: a version name marked for the alpha test channel, a device
 * id, a privacy policy version read from a file, and a forced stop of another package. getDeviceId
 * looks for the id in three places in turn: the static field, then the id stored in MMKV
 * preferences, then DeviceUtils. It writes each value it finds back to the earlier places, so
 * later calls stop sooner. killAppByPkgName reports failure as a string rather than by throwing.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.xiaomi.ai.android.utils.DeviceUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.channel.ChannelCenter;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * APP相关工具类
 */
public final class AppUtils {

    private static final String TAG = "XIAOAPPUtils";

    /**
     * MMKV key that holds the device id once it is found, read back by getH5DeviceId.
     */
    private static final String H5_DEVICE_ID_KEY = "key_h5_device_id";

    /**
     * Process-wide cache for getDeviceId, holding whatever the last lookup produced, which may be
     * empty.
     */
    private static String deviceId = "";

    /**
     * 获取H5存取的本地Key
     *
     * @return 获取H5存取的本地Key
     */
    private static String getH5DeviceId() {
        return MmkvSharedPrefs.getInstance().getString(H5_DEVICE_ID_KEY);
    }

    /**
     * 获取APP的版本号
     */
    public static String getAppVersionName() {
        String versionName = com.blankj.utilcode.util.AppUtils.getAppVersionName();
        // "1.2.3" becomes "1.2.3-test" only when the OTA config type equals "alpha_test"; a null
        // or any other type leaves it unchanged.
        if ("alpha_test".equals(ChannelCenter.getOtaConfigType())) {
            versionName += "-test";
        }
        return versionName;
    }

    /**
     * 获取设备ID
     *
     * @param context Context
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        // A null context falls back to the application context, so callers without a component can
        // still ask.
        if (context == null) {
            context = VAApplication.getContext();
        }
        // This local copy hides the static field of the same name; the field is only updated at
        // the write-back below.
        String deviceId = AppUtils.deviceId;
        if (TextUtils.isEmpty(deviceId)) {
            // 1, 从SP里读; 2, 从DeviceUtils里读几率返回空字符串
            deviceId = getH5DeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceUtils.getDeviceId(context);
                // Only a non-empty id is stored, so an empty result from DeviceUtils is not kept
                // and is looked up again next time.
                if (!TextUtils.isEmpty(deviceId)) {
                    MmkvSharedPrefs.getInstance().put(H5_DEVICE_ID_KEY, deviceId);
                }
            }
            // Cached even when empty; the isEmpty check above then repeats the whole lookup on the
            // next call.
            AppUtils.deviceId = deviceId;
        }
        Logger2.d(TAG, "getDeviceId");
        return deviceId;
    }

    /**
     * 获取隐私策略版本
     *
     * @param context Context
     * @return 隐私策略版本
     */
    public static String getPrivacyPolicyVersion(Context context) {
        String versionCode = FileIOUtils.readFile2String(new File(context.getFilesDir(), "/privacypolicy/selteto_lite/privacy_version"));
        Logger2.d(TAG, "getPrivacyPolicyVersion = " + versionCode);
        return versionCode;
    }

    /**
     * 杀死指定包名的APP
     *
     * @param context Context
     * @param pkgName 指定包名的APP
     * @return 杀死APP的结果
     */
    public static String killAppByPkgName(final Context context, final String pkgName) {
        // Stays null on success and also when an exception outside the three named types is
        // caught; the named cases return the exception type joined to its message.
        String result = null;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // forceStopPackage is found by reflection at run time; if it is absent,
            // NoSuchMethodException is caught, and anything it throws itself arrives wrapped in
            // InvocationTargetException.
            Method method = am.getClass().getMethod(
                    "forceStopPackage", String.class);
            method.invoke(am, pkgName);
        } catch (NoSuchMethodException e) {
            Logger2.d(TAG, "NoSuchMethodException", e);
            result = "NoSuchMethodException" + e.getMessage();
        } catch (InvocationTargetException e) {
            Logger2.d(TAG, "InvocationTargetException", e);
            result = "InvocationTargetException" + e.getMessage();
        } catch (IllegalAccessException e) {
            Logger2.d(TAG, "IllegalAccessException", e);
            result = "IllegalAccessException" + e.getMessage();
        } catch (Exception e) {
            Logger2.e(TAG, "killAppByPkgName Exception ", e);
        }
        return result;
    }
}
