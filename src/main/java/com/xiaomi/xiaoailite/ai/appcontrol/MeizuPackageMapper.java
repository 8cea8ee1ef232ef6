/*
 * Translates the package names of a reference set of built-in apps into the ones this device
 * family ships, so a request for one app launches its local counterpart. getTargetPackageName does
 * the lookup. The camera and browser getters return the same targets that the lookup gives for the
 * camera and browser keys.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

class MeizuPackageMapper extends AppPackageController {
    public static final String alarmClockPackage = "com.android.alarmclock";
    public static final String browserPackage = "com.android.browser";
    public static final String calculatorPackage = "com.meizu.flyme.calculator";
    public static final String calendarPackage = "com.android.calendar";
    public static final String cameraPackage = "com.meizu.media.camera";
    public static final String dialerPackage = "com.android.dialer";
    public static final String fileManagerPackage = "com.meizu.filemanager";
    public static final String galleryPackage = "com.meizu.media.gallery";
    public static final String notepaperPackage = "com.meizu.notepaper";
    public static final String soundRecorderPackage = "com.android.soundrecorder";
    public static final String weatherPackage = "com.meizu.flyme.weather";

    /**
     * Returns the mapped package for each known key and the input itself for anything else, so
     * unlisted apps pass through unchanged. The voice-assistant key resolves to the inherited
     * selfPackageName. A null argument throws NullPointerException, because a switch on a String
     * calls hashCode on it.
     */
    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getTargetPackageName(String originPackageName) {
        switch (originPackageName) {
            case "com.miui.gallery":
                return galleryPackage;
            case "com.android.browser":
                return "com.android.browser";
            case "com.android.soundrecorder":
                return "com.android.soundrecorder";
            // The contacts key maps to the dialer. There is no messaging case, so
            // "com.android.mms" falls to the default and comes back as is.
            case "com.android.contacts":
                return dialerPackage;
            case "com.android.calendar":
                return calendarPackage;
            case "com.android.fileexplorer":
                return fileManagerPackage;
            case "com.android.camera":
                return cameraPackage;
            case "com.miui.notes":
                return notepaperPackage;
            case "com.miui.calculator":
                return calculatorPackage;
            case "com.miui.weather2":
                return weatherPackage;
            case "com.miui.voiceassist":
                return this.selfPackageName;
            case "com.android.deskclock":
                return "com.android.alarmclock";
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
