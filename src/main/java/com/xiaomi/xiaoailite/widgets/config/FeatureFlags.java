/*
 * Holds one global, mutable on/off switch that starts as false.
 */
package com.xiaomi.xiaoailite.widgets.config;

public class FeatureFlags {
    public static boolean enabled;
}
