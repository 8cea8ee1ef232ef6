package app.device;

import android.text.TextUtils;

/**
 * The system build's channel. "user" builds are releases; their MIUI incremental version tells
 * the channel: stable versions start with "V", development versions are dated like "20.3.5",
 * and alpha versions say so.
 */
class BuildChannel {

    static String getChannel() {
        return SystemPropUtils.get("ro.build.type", "");
    }

    static boolean isRelease() {
        return "user".equals(getChannel());
    }

    private static String incremental() {
        return SystemPropUtils.get("ro.build.version.incremental", "");
    }

    static boolean isAlpha() {
        return incremental().toUpperCase().contains("ALPHA");
    }

    static boolean isDev() {
        String version = incremental();
        return !TextUtils.isEmpty(version) && version.matches("\\d+\\.\\d+\\.\\d+.*") && !isAlpha();
    }

    static boolean isStable() {
        return incremental().startsWith("V");
    }
}
