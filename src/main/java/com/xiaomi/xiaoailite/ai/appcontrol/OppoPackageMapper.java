/*
 * Maps the reference built-in app packages to this device family's equivalents, with the calendar
 * target picked by API level. Unmatched names, including the browser and contacts keys, come back
 * unchanged. The camera getter returns the same package as the camera mapping, and the browser
 * getter returns the browser key itself.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

import android.os.Build;

class OppoPackageMapper extends AppPackageController {
    private static final String alarmClockPackage = "com.coloros.alarmclock";
    private static final String browserPackage = "com.android.browser";
    private static final String calculatorPackage = "com.android.calculator2";
    private static final String calendarPackage = "com.android.calendar";
    private static final String colorosCalendarPackage = "com.coloros.calendar";
    private static final String fileManagerPackage = "com.coloros.filemanager";
    private static final String galleryPackage = "com.coloros.gallery3d";
    private static final String notePackage = "com.nearme.note";
    private static final String soundRecorderPackage = "com.coloros.soundrecorder";
    private static final String weatherPackage = "com.coloros.weather";
    private static final String cameraPackage = "com.oppo.camera";

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getTargetPackageName(String originPackageName) {
        // Switching on a null String throws NullPointerException, so callers must pass a non-null
        // name.
        switch (originPackageName) {
            case "com.miui.gallery":
                return galleryPackage;
            case "com.android.soundrecorder":
                return soundRecorderPackage;
            case "com.android.calendar":
                // Build.VERSION_CODES.Q is API 29 and the comparison is inclusive. API 29 and
                // newer get colorosCalendarPackage, while API 28 gets calendarPackage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return colorosCalendarPackage;
                }
                return calendarPackage;
            case "com.android.fileexplorer":
                return fileManagerPackage;
            case "com.android.camera":
                return cameraPackage;
            case "com.miui.notes":
                return notePackage;
            case "com.miui.calculator":
                return calculatorPackage;
            case "com.miui.weather2":
                return weatherPackage;
            // The voice-assistant key resolves to the inherited selfPackageName rather than to
            // another app's package.
            case "com.miui.voiceassist":
                return this.selfPackageName;
            case "com.android.deskclock":
                return alarmClockPackage;
            default:
                return originPackageName;
        }
    }

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getCameraPackageName() {
        return cameraPackage;
    }

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getBrowserPackageName() {
        return "com.android.browser";
    }
}
