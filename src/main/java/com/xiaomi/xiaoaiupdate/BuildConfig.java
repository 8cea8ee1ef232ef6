package com.xiaomi.xiaoaiupdate;

public final class BuildConfig {
    public static final boolean debug = false;
    public static final String applicationId = "com.xiaomi.xiaoaiupdate";
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = 102001003;
    public static final String versionName = "2.1.3-202101291907";
}
