/*
 * Maps the reference built-in app packages to this device family's own packages, choosing the
 * calendar package by Android API level. Names with no case pass through unchanged. The camera and
 * browser getters return null, even though getTargetPackageName maps both the camera and browser
 * keys.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

import android.os.Build;

class OnePlusPackageMapper extends AppPackageController {
    private static final String browserPackage = "com.android.browser";
    private static final String calculatorPackage = "com.oneplus.calculator";
    private static final String calendarPackage = "com.oneplus.calendar";
    private static final String colorosCalendarPackage = "com.coloros.calendar";
    private static final String contactsPackage = "com.android.contacts";
    private static final String deskClockPackage = "com.oneplus.deskclock";
    private static final String fileManagerPackage = "com.oneplus.filemanager";
    private static final String galleryPackage = "com.oneplus.gallery";
    private static final String mmsPackage = "com.android.mms";
    private static final String notePackage = "com.oneplus.note";
    private static final String soundRecorderPackage = "com.oneplus.soundrecorder";
    private static final String weatherPackage = "net.oneplus.weather";
    private static final String cameraPackage = "com.oneplus.camera";

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getTargetPackageName(String originPackageName) {
        // A null argument throws NullPointerException here, since a String switch calls hashCode
        // on it. The browser and contacts keys map to themselves, so those cases give the same
        // result as the default.
        switch (originPackageName) {
            case "com.miui.gallery":
                return galleryPackage;
            case "com.android.browser":
                return "com.android.browser";
            case "com.android.soundrecorder":
                return soundRecorderPackage;
            case "com.android.contacts":
                return "com.android.contacts";
            case "com.android.mms":
                return mmsPackage;
            case "com.android.calendar":
                // Build.VERSION_CODES.R is API 30, so only API 31 and above get
                // colorosCalendarPackage. A device on API 30 gets calendarPackage.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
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
            // The voice-assistant key resolves to the controller's inherited selfPackageName.
            case "com.miui.voiceassist":
                return this.selfPackageName;
            case "com.android.deskclock":
                return deskClockPackage;
            default:
                return originPackageName;
        }
    }

    /**
     * Null here means no fixed camera or browser package is offered, whatever the camera mapping
     * above returns.
     */
    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getCameraPackageName() {
        return null;
    }

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getBrowserPackageName() {
        return null;
    }
}
