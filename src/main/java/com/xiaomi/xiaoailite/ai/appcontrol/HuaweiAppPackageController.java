/*
 * Maps MIUI and stock Android package names to Huawei and Honor apps, some chosen by checking on
 * each call which candidate is installed. The camera entry maps to the camera package so the base
 * class opens it through the camera intent, and the file manager is opened by an explicit activity
 * class instead of a launch intent.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

import android.content.Intent;

import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.utils.ActivityUtils;

class HuaweiAppPackageController extends AppPackageController {

    private static final String HUAWEI_CAMERA = "com.huawei.camera";
    private static final String GALLERY = "com.android.gallery3d";
    private static final String NOTEPAD = "com.example.android.notepad";
    private static final String DESK_CLOCK = "com.android.deskclock";
    private static final String CALCULATOR = "com.android.calculator2";
    private static final String SOUND_RECORDER = "com.android.soundrecorder";
    private static final String WEATHER_APP = "com.huawei.android.totemweatherapp";
    private static final String WEATHER = "com.huawei.android.totemweather";
    private static final String CALENDAR = "com.android.calendar";
    private static final String HUAWEI_CALENDAR = "com.huawei.calendar";
    private static final String FILE_MANAGER = "com.huawei.hidisk";
    private static final String BROWSER = "com.android.browser";
    private static final String HUAWEI_BROWSER = "com.huawei.browser";

    @Override
    public String getTargetPackageName(String originPackageName) {
        switch (originPackageName) {
        case "com.miui.voiceassist":
            return selfPackageName;
        case "com.miui.weather2":
            // Weather order: WEATHER_APP if installed, then WEATHER, else the original MIUI name.
            if (CommonUtils.isAppInstalled(WEATHER_APP)) {
                return WEATHER_APP;
            }
            if (CommonUtils.isAppInstalled(WEATHER)) {
                return WEATHER;
            }
            return originPackageName;
        case "com.miui.calculator":
            return CALCULATOR;
        case "com.miui.notes":
            return NOTEPAD;
        case "com.android.soundrecorder":
            return SOUND_RECORDER;
        case "com.android.calendar":
            // The stock calendar wins when installed; otherwise HUAWEI_CALENDAR is returned
            // without checking that it is installed.
            if (CommonUtils.isAppInstalled(CALENDAR)) {
                return CALENDAR;
            }
            return HUAWEI_CALENDAR;
        case "com.android.fileexplorer":
            return FILE_MANAGER;
        case "com.miui.gallery":
            return GALLERY;
        case "com.android.deskclock":
            return DESK_CLOCK;
        case "com.android.camera":
            // Mapping through getCameraPackageName makes the base onHandleSpecialApp match and
            // start the camera intent.
            return getCameraPackageName();
        case "com.android.browser":
            return getBrowserPackageName();
        default:
        }
        return originPackageName;
    }

    @Override
    public String getCameraPackageName() {
        return HUAWEI_CAMERA;
    }

    @Override
    public String getBrowserPackageName() {
        // Checked on each call: the Huawei browser if installed, else the stock browser name.
        if (CommonUtils.isAppInstalled(HUAWEI_BROWSER)) {
            return HUAWEI_BROWSER;
        }
        return BROWSER;
    }

    @Override
    public boolean onHandleSpecialApp(String originPackageName) {
        // 华为文件管理直接拉起其内部activity
        if (FILE_MANAGER.equals(originPackageName)) {
            Intent intent = new Intent();
            intent.setClassName(originPackageName, "com.huawei.hidisk.filemanager.FileManager");
            ActivityUtils.startActivity(intent);
            return true;
        }
        return super.onHandleSpecialApp(originPackageName);
    }

}
