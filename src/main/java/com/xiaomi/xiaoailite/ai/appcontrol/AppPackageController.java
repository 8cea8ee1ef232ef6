/*
 * Base class for the brand controllers: a subclass maps MIUI package names to the brand's own apps
 * and names its camera and browser packages. launchApp maps the name, lets onHandleSpecialApp take
 * over, and otherwise starts the package's launch intent; any exception becomes a log line and a
 * long toast.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * <pre>
 * 应用包管理抽象类
 *
 * </pre>
 *
 *
 * @see AppLaunchHelper
 */

public abstract class AppPackageController {

    private static final String TAG = "AppPackageController";

    /**
     * Read once per controller; subclasses map the MIUI voice assistant name to it.
     */
    protected final String selfPackageName = com.blankj.utilcode.util.AppUtils.getAppPackageName();

    /**
     * MIUI包和各个手机厂商包的对应关系分发一下。
     */
    public abstract String getTargetPackageName(String originPackageName);

    public abstract String getCameraPackageName();

    public abstract String getBrowserPackageName();

    /**
     * 启动应用，包括特殊处理
     *
     * @param packageName package name
     */
    public final void launchApp(String packageName) {
        PackageManager packageManager;
        Intent intent;
        try {
            String targetPackageName = getTargetPackageName(packageName);
            // onHandleSpecialApp maps the already mapped name a second time. On Huawei,
            // "com.android.camera" becomes "com.huawei.camera", which maps to itself, equals
            // getCameraPackageName and opens the camera intent.
            if (!onHandleSpecialApp(targetPackageName)) {
                packageManager = VAApplication.getContext().getPackageManager();
                intent = packageManager.getLaunchIntentForPackage(targetPackageName);
                if (null != intent) {
                    ActivityUtils.startActivity(intent);
                } else {
                    Logger2.w(TAG, "getLaunchIntentForPackage for " + targetPackageName + "  is null.");
                }
            }
        } catch (Exception e) {
            Logger2.w(TAG, "launchApp exception: " + e.toString());
            ToastUtils2.showLong(R.string.no_support_tip_4);
        }
    }

    /**
     * 处理各个手机厂商的应用，有些应用需要特殊处理
     *
     * @param packageName package name
     */
    public boolean onHandleSpecialApp(String packageName) {
        String targetPackageName = getTargetPackageName(packageName);
        if (targetPackageName != null) {
            // A null camera name never matches, so controllers returning null get no camera
            // handling.
            if (targetPackageName.equals(getCameraPackageName())) {
                AppLaunchHelper.launchCamera(true);
                return true;
            }
        }
        return false;
    }
}
