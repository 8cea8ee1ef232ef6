/*
 * Fixed build constants for the data module's release build, with debugging switched off.
 */
package com.xiaomi.xiaoailite.data;

public final class DataBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.xiaomi.xiaoailite.data";
  public static final String BUILD_TYPE = "release";
}
