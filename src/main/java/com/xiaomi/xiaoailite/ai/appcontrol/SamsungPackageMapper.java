/*
 * Maps the reference built-in app packages to this device family's packages and adds its own
 * launch path for the weather target. getTargetPackageName does the translation, and the camera
 * and browser getters return the same targets as the matching keys. onHandleSpecialApp starts a
 * fixed activity when the resolved target is daemonAppPackage.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

import android.content.Intent;

import com.xiaomi.xiaoailite.utils.ActivityUtils;

class SamsungPackageMapper extends AppPackageController {
    private static final String calendarPackage = "com.samsung.android.calendar";
    private static final String clockPackage = "com.sec.android.app.clockpackage";
    private static final String dialerPackage = "com.samsung.android.dialer";
    private static final String daemonAppPackage = "com.sec.android.daemonapp";
    private static final String galaxyFinderPackage = "com.samsung.android.app.galaxyfinder";
    private static final String gallery3dPackage = "com.sec.android.gallery3d";
    private static final String messagingPackage = "com.samsung.android.messaging";
    private static final String myFilesPackage = "com.sec.android.app.myfiles";
    private static final String notesPackage = "com.samsung.android.app.notes";
    private static final String popupCalculatorPackage = "com.sec.android.app.popupcalculator";
    private static final String sbrowserPackage = "com.sec.android.app.sbrowser";
    private static final String voiceNotePackage = "com.sec.android.app.voicenote";

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getTargetPackageName(String originPackageName) {
        // A null name throws NullPointerException from the String switch. Unmatched names come
        // back unchanged.
        switch (originPackageName) {
            case "com.miui.gallery":
                return gallery3dPackage;
            case "com.android.browser":
                return sbrowserPackage;
            case "com.android.soundrecorder":
                return voiceNotePackage;
            case "com.android.contacts":
                return dialerPackage;
            case "com.android.mms":
                return messagingPackage;
            case "com.android.calendar":
                return calendarPackage;
            case "com.android.fileexplorer":
                return myFilesPackage;
            // The camera key resolves to galaxyFinderPackage, the same value that
            // getCameraPackageName returns.
            case "com.android.camera":
                return galaxyFinderPackage;
            case "com.miui.notes":
                return notesPackage;
            case "com.miui.calculator":
                return popupCalculatorPackage;
            // The weather key maps to daemonAppPackage. onHandleSpecialApp below recognises that
            // package and opens it through an explicit activity instead of deferring to the
            // superclass.
            case "com.miui.weather2":
                return daemonAppPackage;
            case "com.miui.voiceassist":
                return this.selfPackageName;
            case "com.android.deskclock":
                return clockPackage;
            default:
                return originPackageName;
        }
    }

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getCameraPackageName() {
        return galaxyFinderPackage;
    }

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getBrowserPackageName() {
        return sbrowserPackage;
    }

    /**
     * For daemonAppPackage, compared ignoring case, it builds an explicit intent that names the
     * package and a fixed activity class. It then returns whatever ActivityUtils.startActivity
     * reports. Every other target, including null (equalsIgnoreCase gives false), is left to the
     * superclass.
     */
    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public boolean onHandleSpecialApp(String targetPackage) {
        if (daemonAppPackage.equalsIgnoreCase(targetPackage)) {
            Intent intent = new Intent();
            intent.setClassName(targetPackage, "com.samsung.android.weather.app.particulars.ParticularsActivity");
            return ActivityUtils.startActivity(intent);
        }
        return super.onHandleSpecialApp(targetPackage);
    }
}
