/*
 * Overrides only the calendar key and sends the voice-assistant key to the inherited
 * selfPackageName; every other package name passes through unchanged.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

class NubiaPackageMapper extends AppPackageController {
    private static final String nubiaCalendarPackage = "cn.nubia.calendar.preset";

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getTargetPackageName(String originPackageName) {
        switch (originPackageName) {
            case "com.android.calendar":
                return nubiaCalendarPackage;
            case "com.miui.voiceassist":
                return this.selfPackageName;
            default:
                return originPackageName;
        }
    }

    /**
     * Returns null for both the camera and the browser package, so callers get no fixed target
     * from this mapper.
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
