/*
 * Drives an analytics library entirely through reflection, so the code builds and runs without
 * linking against it. Each wrapper looks up a method by class name, method name and parameter
 * types, then invokes it on the receiver given. Actions, trackers and the analytics instance
 * travel as plain Objects, so callers must pass an instance of the matching class.
 */
package com.xiaomi.location.collect;

import app.device.ReflectUtils;

import android.content.Context;

public class AnalyticsReflect {
    private static final String ACTION = "com.xiaomi.analytics.Action";
    private static final String ACTIONS = "com.xiaomi.analytics.Actions";
    private static final String ANALYTICS = "com.xiaomi.analytics.Analytics";
    private static final String TRACKER = "com.xiaomi.analytics.Tracker";

    public static Object getInstance(Context context) {
        return ReflectUtils.invokeStatic(ReflectUtils.getMethod(ANALYTICS, "getInstance", Context.class), new Object[]{context});
    }

    public static void setDebugOn(Object analytics, boolean on) {
        ReflectUtils.invoke(ReflectUtils.getMethod(ANALYTICS, "setDebugOn", Boolean.TYPE), analytics, new Object[]{Boolean.valueOf(on)});
    }

    public static Object newCustomAction() {
        return ReflectUtils.invokeWithoutArgs(ReflectUtils.getMethod(ACTIONS, "newCustomAction"));
    }

    public static Object addParam(Object action, String key, String value) {
        return ReflectUtils.invoke(ReflectUtils.getMethod(ACTION, "addParam", String.class, String.class), action, new Object[]{key, value});
    }

    public static void track(Object tracker, Object action) {
        // The parameter type of track is itself resolved by class name, because no compile-time
        // type for an action exists here.
        ReflectUtils.invoke(ReflectUtils.getMethod(TRACKER, "track", ReflectUtils.findClass(ACTION)), tracker, new Object[]{action});
    }
}
