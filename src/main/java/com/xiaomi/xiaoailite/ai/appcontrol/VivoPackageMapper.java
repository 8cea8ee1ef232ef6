/*
 * Maps the reference built-in app packages to this device family's own packages. Names with no
 * case, such as the contacts and messaging keys, come back unchanged. The camera and browser
 * getters return the same packages that the camera and browser keys map to.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

public class VivoPackageMapper extends AppPackageController {
    private static final String bbkCalculatorPackage = "com.android.bbkcalculator";
    private static final String bbkCalendarPackage = "com.bbk.calendar";
    private static final String bbkClockPackage = "com.android.BBKClock";
    private static final String bbkSoundRecorderPackage = "com.android.bbksoundrecorder";
    private static final String browserPackage = "com.vivo.browser";
    private static final String cameraPackage = "com.android.camera";
    private static final String fileManagerPackage = "com.android.filemanager";
    private static final String galleryPackage = "com.vivo.gallery";
    private static final String notesPackage = "com.android.notes";
    private static final String weatherPackage = "com.vivo.weather";

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getTargetPackageName(String originPackageName) {
        // Switching on a null String throws NullPointerException. The camera key maps to
        // cameraPackage, whose value equals the key, so camera requests come back as passed.
        switch (originPackageName) {
            case "com.miui.gallery":
                return galleryPackage;
            case "com.android.browser":
                return browserPackage;
            case "com.android.soundrecorder":
                return bbkSoundRecorderPackage;
            case "com.android.calendar":
                return bbkCalendarPackage;
            case "com.android.fileexplorer":
                return fileManagerPackage;
            case "com.android.camera":
                return cameraPackage;
            // This literal has the same value as notesPackage, so both spellings give the same
            // target.
            case "com.miui.notes":
                return "com.android.notes";
            case "com.miui.calculator":
                return bbkCalculatorPackage;
            case "com.miui.weather2":
                return weatherPackage;
            // The voice-assistant key resolves to the inherited selfPackageName.
            case "com.miui.voiceassist":
                return this.selfPackageName;
            case "com.android.deskclock":
                return bbkClockPackage;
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
        return browserPackage;
    }
}
