package com.xiaomi.xiaoailite.domain;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.xiaomi.xiaoailite.domain";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
