/*
 * Static facade over Logger2. Each method passes its arguments on unchanged and returns Logger2's
 * result.
 */
package com.xiaomi.xiaoailite.utils.log;

/**
 * The name some callers log under; every call goes to Logger2.
 */
public final class Logger {

    private Logger() {
    }

    public static int d(String tag, String msg) {
        return Logger2.d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return Logger2.d(tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        return Logger2.i(tag, msg);
    }

    public static int w(String tag, String msg) {
        return Logger2.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Logger2.w(tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        return Logger2.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Logger2.e(tag, msg, tr);
    }

    /**
     * Makes the same call as d(tag, msg) under another name.
     */
    public static int logDebug(String tag, String msg) {
        return Logger2.d(tag, msg);
    }
}
