/*
 * Build-time constants for the release build of this network library, with DEBUG off.
 */
package com.xiaomi.xiaoailite.network;

public final class NetworkConfig {
  // Fields from build type: release
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE = "com.xiaomi.xiaoailite.network";
  public static final boolean DEBUG = false;
}
