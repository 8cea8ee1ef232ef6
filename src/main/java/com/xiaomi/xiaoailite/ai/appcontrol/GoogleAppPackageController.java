/*
 * Maps MIUI and stock Android package names to their counterparts on Google devices, returning any
 * unlisted name unchanged. Camera and browser names are null, so the base class never
 * special-cases the camera here.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

class GoogleAppPackageController extends AppPackageController {

    private static final String GOOGLE_CAMERA = "com.google.android.GoogleCamera";
    private static final String GOOGLE_GALLERY = "com.google.android.gallery3d";
    private static final String GOOGLE_DESK_CLOCK = "com.google.android.deskclock";
    private static final String CALCULATOR = "com.android.calculator2";
    private static final String GOOGLE_CALENDAR = "com.google.android.calendar";
    private static final String ES_FILE_MANAGER = "com.estrongs.android.pop";
    private static final String CONTACTS = "com.android.contacts";
    private static final String GOOGLE_TALK = "com.google.android.talk";
    private static final String CHROME = "com.android.chrome";

    @Override
    public String getTargetPackageName(String originPackageName) {
        // A null name makes the string switch throw NullPointerException; launchApp catches it and
        // shows its toast.
        switch (originPackageName) {
        case "com.miui.voiceassist":
            return selfPackageName;
        case "com.android.camera":
            // Camera maps to GoogleCamera, which launchApp then opens through its launch intent,
            // since getCameraPackageName is null.
            return GOOGLE_CAMERA;
        case "com.miui.gallery":
            return GOOGLE_GALLERY;
        case "com.android.deskclock":
            return GOOGLE_DESK_CLOCK;
        case "com.miui.calculator":
            return CALCULATOR;
        case "com.android.calendar":
            return GOOGLE_CALENDAR;
        case "com.android.fileexplorer":
            return ES_FILE_MANAGER;
        // Contacts maps to the same name, equal to the default result.
        case "com.android.contacts":
            return CONTACTS;
        case "com.android.mms":
            return GOOGLE_TALK;
        case "com.android.browser":
            return CHROME;
                default:

        }
        return originPackageName;
    }

    @Override
    public String getBrowserPackageName() {
        return null;
    }

    @Override
    public String getCameraPackageName() {
        return null;
    }
}
