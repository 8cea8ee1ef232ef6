package com.xiaomi.xiaoailite.utils;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.xiaomi.xiaoailite.utils";
  public static final String BUILD_TYPE = "release";
}
