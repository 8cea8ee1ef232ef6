/*
 * Serves as the identity mapping for devices whose apps already use the reference package names.
 * It exposes those names as public constants, whose values equal the switch keys in the other
 * mappers. Two static helpers go with it: a check for whether a package is one of the listed
 * built-in apps, and a launcher for the weather app's daily forecast screen that needs a location
 * key and a minimum app version.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class XiaomiPackageController extends AppPackageController {
    public static final String alarmClockPackage = "com.android.deskclock";
    public static final String browserPackage = "com.android.browser";
    public static final String calculatorPackage = "com.miui.calculator";
    public static final String calendarPackage = "com.android.calendar";
    public static final String cameraPackage = "com.android.camera";
    public static final String contactsPackage = "com.android.contacts";
    public static final String fileManagerPackage = "com.android.fileexplorer";
    public static final String galleryPackage = "com.miui.gallery";
    public static final String mmsPackage = "com.android.mms";
    public static final String notesPackage = "com.miui.notes";
    public static final String soundRecorderPackage = "com.android.soundrecorder";
    public static final String voiceAssistPackage = "com.miui.voiceassist";
    public static final String weatherPackage = "com.miui.weather2";
    private static final String LOG_TAG = "XiaomiAppPackageController";
    /**
     * Installed weather app versions below this code are not sent the forecast link. For example,
     * 9050699 is skipped and 9050700 is accepted.
     */
    private static final int MIN_WEATHER_VERSION_CODE = 9050700;

    /**
     * On a device whose Build.BRAND equals "Xiaomi" exactly (case-sensitive), returns false for
     * every package. Elsewhere it returns true only for the thirteen constants listed, and false
     * for null or any other name.
     */
    public static boolean isSystemApp(String packageName) {
        if (Build.BRAND.equals("Xiaomi")) {
            return false;
        }
        return cameraPackage.equals(packageName) || galleryPackage.equals(packageName) || notesPackage.equals(packageName) || calculatorPackage.equals(packageName) || alarmClockPackage.equals(packageName) || soundRecorderPackage.equals(packageName) || weatherPackage.equals(packageName) || calendarPackage.equals(packageName) || fileManagerPackage.equals(packageName) || contactsPackage.equals(packageName) || mmsPackage.equals(packageName) || browserPackage.equals(packageName) || voiceAssistPackage.equals(packageName);
    }

    public static void openXiaomiWeatherApp(String locationKey, String originPackageName) {
        try {
            // Does nothing when either argument is null or empty, or when the origin is not the
            // weather app (compared ignoring case).
            if (TextUtils.isEmpty(locationKey) || TextUtils.isEmpty(originPackageName) || !originPackageName.equalsIgnoreCase(weatherPackage)) {
                return;
            }
            // A code of -1 is rejected explicitly, and any code below MIN_WEATHER_VERSION_CODE
            // also ends the method without launching anything.
            int versionCode = AppUtils.getAppVersionCode(weatherPackage);
            if (versionCode != -1 && versionCode >= MIN_WEATHER_VERSION_CODE) {
                // The deep link carries the caller's location key plus fixed clickIndex and source
                // query values.
                Uri uri = Uri.parse("weather://weather2.miui.com/dailyforcast/detail/").buildUpon().appendQueryParameter("locationKey", locationKey).appendQueryParameter("clickIndex", "3").appendQueryParameter("source", "com.miui.weather2.sample").build();
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // The weather screen starts in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The activity is started only when some activity resolves the intent, so a link
                // nothing can handle is never launched. Either way the method returns without
                // telling the caller.
                if (intent.resolveActivity(VAApplication.getContext().getPackageManager()) != null) {
                    ActivityUtils.startActivity(intent);
                    return;
                }
                return;
            }
        } catch (Exception e2) {
            // Any exception, for example from the package manager lookups, is logged at debug
            // level and swallowed, so callers see no failure.
            Logger2.logDebug(LOG_TAG, "openXiaomiWeatherApp Exception", e2);
        }
    }

    /**
     * Returns the name unchanged, including null, since no switch is involved.
     */
    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getTargetPackageName(String targetAppPackageName) {
        return targetAppPackageName;
    }

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getCameraPackageName() {
        return cameraPackage;
    }

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getBrowserPackageName() {
        return browserPackage;
    }
}
