package com.xiaomi.xiaoailite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xiaomi.xiaoailite";
  public static final String BUILD_TYPE = "release";
  public static final String UPGRADE_CHANNEL = "upgrade";
  public static final int VERSION_CODE = 102012000;
  public static final String VERSION_NAME = "2.12.00";
  public static final String LIBRARY_VERSION = "2.0.5";
  public static final String ENGINE_VERSION = "1.35.1";
  public static final String PLUGIN_VERSION = "0.0.331";
  public static final int BUILD_NUMBER = 22110814;
}
