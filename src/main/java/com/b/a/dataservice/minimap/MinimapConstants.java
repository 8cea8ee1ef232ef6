/*
 * Constants for the target app's package name, a version string and a voice action name.
 */
package com.b.a.dataservice.minimap;

public class MinimapConstants {
    public static final String PACKAGE_NAME = "com.autonavi.minimap";
    public static final String VERSION = "1.1";
    public static final String VOICE_ACTION = "com.autonavi.minimap.action.voice";
}
