package com.xiaomi.xiaoailite.application.channel;

import com.xiaomi.xiaoailite.BuildConfig;

/**
 * The distribution channel this build was made for (BuildConfig.UPGRADE_CHANNEL), and what
 * follows from it: the OTA configuration type and whether it is a manufacturer's preinstalled
 * build.
 */
public final class ChannelCenter {
    private static final String CHANNEL_ALPHA = "alpha";

    private ChannelCenter() {
    }

    public static String getChannel() {
        return BuildConfig.UPGRADE_CHANNEL;
    }

    /** "alpha_test" for the alpha channel's test firmware, "online" otherwise. */
    public static String getOtaConfigType() {
        return CHANNEL_ALPHA.equals(getChannel()) ? "alpha_test" : "online";
    }

    /** The store-updated ("upgrade") build is not a manufacturer's preinstalled one. */
    public static boolean getDeviceManufacturer() {
        return false;
    }
}
