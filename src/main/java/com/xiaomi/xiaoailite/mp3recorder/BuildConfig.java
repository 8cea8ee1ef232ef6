package com.xiaomi.xiaoailite.mp3recorder;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";

    public static final String PACKAGE_NAME = "com.xiaomi.xiaoailite.mp3recorder";
}
