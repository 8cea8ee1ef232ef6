/*
 * Fixed build constants for this library's release build, with debugging switched off and its
 * package name.
 */
package com.xiaomi.xiaoailite.commonlibrary;

public final class CommonLibraryBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.xiaomi.xiaoailite.commonlibrary";
  public static final String BUILD_TYPE = "release";
}
