/*
 * Fixed build metadata constants: the application id, a release build type with debug off, an
 * empty flavor, and the version code and name.
 */
package com.b.a.dataservice;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.autonavi.data.service";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.1";
}
