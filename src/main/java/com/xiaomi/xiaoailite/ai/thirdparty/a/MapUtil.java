/*
 * Helpers for map apps: building POI models with coordinates rounded to six decimals, and bringing
 * one of the three listed map packages to the front. pushAppToFront reuses a running task whose
 * top activity belongs to the package; otherwise it starts the package's launch intent, adding a
 * scheme URI for PKG_AUTONAVI. MAP_PACKAGES, filled once in the static block, decides which
 * packages are handled.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.a;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.b.a.a.h.b_2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MapUtil {
    public static final String PKG_AUTONAVI = "com.autonavi.minimap";
    public static final String PKG_BAIDU = "com.baidu.BaiduMap";
    public static final String PKG_TENCENT = "com.tencent.map";
    public static final String MODE_NONE_APP = "none_app";
    public static final String MODE_MULTI_APP = "multi_app";
    /**
     * Public and mutable; pushAppToFront acts only on packages contained in it.
     */
    public static final ArrayList<String> MAP_PACKAGES = new ArrayList<String>();

    private static final String TAG = "MapUtil";
    private static final String AUTONAVI_SCHEME_PREFIX = "androidamap://rootmap?sourceApplication=";

    static {
        MAP_PACKAGES.add(PKG_AUTONAVI);
        MAP_PACKAGES.add(PKG_BAIDU);
        MAP_PACKAGES.add(PKG_TENCENT);
    }

    /**
     * POI Model
     */
    public static b_2 POIModelFactory(int poiType, String poiId, String poiName,
                                      String poiGDLongitude, String poiGDLatitude,
                                      String poiBDLongitude, String poiBDLatitude) {
        // Field a always gets poiType; each string is copied only when non-empty, so null or an
        // empty string leaves that field at its default. Coordinates go through
        // Double.parseDouble, which throws NumberFormatException on non-numeric text, and are then
        // rounded by formatDouble6.
        b_2 model = new b_2();
        model.a = poiType;
        if (!TextUtils.isEmpty(poiId)) model.b = poiId;
        if (!TextUtils.isEmpty(poiName)) model.c = poiName;
        if (!TextUtils.isEmpty(poiGDLongitude)) model.d = formatDouble6(Double.parseDouble(poiGDLongitude));
        if (!TextUtils.isEmpty(poiGDLatitude)) model.e = formatDouble6(Double.parseDouble(poiGDLatitude));
        if (!TextUtils.isEmpty(poiBDLongitude)) model.f = formatDouble6(Double.parseDouble(poiBDLongitude));
        if (!TextUtils.isEmpty(poiBDLatitude)) model.g = formatDouble6(Double.parseDouble(poiBDLatitude));
        return model;
    }

    private static void applyMapPackageIntent(Context context,
                                              Intent intent,
                                              String packageName) {
        // Only PKG_AUTONAVI gets a data URI, made from the scheme prefix and this app's package
        // name; other launch intents are left as returned.
        if (PKG_AUTONAVI.equals(packageName)) {
            intent.setData(Uri.parse(AUTONAVI_SCHEME_PREFIX + context.getPackageName()));
        }
    }

    private static boolean isTencentMap(String packageName) {
        return PKG_TENCENT.equals(packageName);
    }

    /**
     * Rounds half up to six decimal places using BigDecimal's exact value of the double; for
     * example, 116.12345678 becomes 116.123457.
     */
    public static double formatDouble6(double value) {
        BigDecimal decimal = new BigDecimal(value);
        return decimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * The float window is reset first, even when the package is not in the list. Any exception,
     * whether from reading the task list or from starting an activity, is caught and logged.
     */
    public static void pushAppToFront(Context context, String packageName) {
        try {
            // 重置悬浮窗
            FloatManager.getInstance().resetWindow();
            // 1.不是目标App的包名，返回
            if (!MAP_PACKAGES.contains(packageName)) {
                Logger2.d(TAG, "pushAppToFront: packageName = " + packageName);
                return;
            }
            // 获取AM
            ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }
            // 获取任务栈
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
            // 3.目标App已在栈顶，返回
            if (!taskList.isEmpty()) {
                // Nothing is started when the foreground task already shows the package.
                if (taskList.get(0).topActivity.getPackageName().equals(packageName)) {
                    return;
                }
            }

            // 4.目标App在栈中存在，置为栈顶（腾讯地图除外）
            if (!isTencentMap(packageName)) {
                // The first matching task is relaunched by its top activity's component with
                // FLAG_ACTIVITY_SINGLE_TOP, and the loop ends there.
                for (ActivityManager.RunningTaskInfo info : taskList) {
                    if (info.topActivity.getPackageName().equals(packageName)) {
                        Intent intent = new Intent();
                        intent.setComponent(info.topActivity);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        Logger2.v(TAG, "pushAppToFront: background intent:" + intent);
                        context.startActivity(intent);
                        return;
                    }
                }
            }
            // 5.目标App未启动，启动目标App
            Intent startAppIntent =
                    context.getPackageManager().getLaunchIntentForPackage(packageName);
            // A package with no launch intent is left alone.
            if (null == startAppIntent) {
                return;
            }
            applyMapPackageIntent(context,
                    startAppIntent,
                    packageName);
            Logger2.v(TAG,
                    "getLaunchIntentForPackage start map app " + packageName + " intent:"
                            + startAppIntent);
            context.startActivity(startAppIntent);
        } catch (Exception e) {
            Logger2.e(TAG, "pushAppToFront Exception ", e);
        }
    }

}
