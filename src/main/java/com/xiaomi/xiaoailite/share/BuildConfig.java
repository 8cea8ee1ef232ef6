package com.xiaomi.xiaoailite.share;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String PACKAGE_NAME = "com.xiaomi.xiaoailite.share";
  public static final String BUILD_TYPE = "release";
}
