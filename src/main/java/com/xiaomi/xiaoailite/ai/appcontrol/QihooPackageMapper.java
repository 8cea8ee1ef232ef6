/*
 * Redirects only the browser key to browserPackage and the voice-assistant key to the inherited
 * selfPackageName. All other names pass through unchanged. No camera package is offered, because
 * that getter returns null.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

class QihooPackageMapper extends AppPackageController {
    private static final String browserPackage = "com.qihoo.browser";

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getTargetPackageName(String originPackageName) {
        switch (originPackageName) {
            case "com.android.browser":
                return browserPackage;
            case "com.miui.voiceassist":
                return this.selfPackageName;
            default:
                return originPackageName;
        }
    }

    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getCameraPackageName() {
        return null;
    }

    /**
     * Returns the same package that the browser key maps to in getTargetPackageName.
     */
    @Override // com.xiaomi.xiaoailite.ai.appcontrol.AppPackageController
    public String getBrowserPackageName() {
        return browserPackage;
    }
}
