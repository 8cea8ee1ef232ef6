/*
 * Sends every log call at five levels through one shared static delegate. A call goes to the
 * Logger installed by setLogImplement when there is one, and to android.util.Log otherwise, and it
 * returns whatever that target returns. Installing a logger is a process-wide switch that affects
 * every later call from any class.
 */
package com.xiaomi.xiaoaiupdate.log;

import android.util.Log;

public final class AppLogger {
    /**
     * Null until setLogImplement succeeds, and nothing sets it back to null, so android.util.Log
     * only receives calls made before a logger is installed.
     */
    private static Logger logger = null;

    public static int d(String tag, String msg) {
        return logger != null ? logger.d(tag, msg) : Log.d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return logger != null ? logger.d(tag, msg, tr) : Log.d(tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        return logger != null ? logger.e(tag, msg) : Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return logger != null ? logger.e(tag, msg, tr) : Log.e(tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        return logger != null ? logger.i(tag, msg) : Log.i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return logger != null ? logger.i(tag, msg, tr) : Log.i(tag, msg, tr);
    }

    /**
     * Given null, it keeps the current delegate and returns false; otherwise it replaces any
     * earlier delegate and returns true.
     */
    public static boolean setLogImplement(Logger logger) {
        if (logger == null) {
            return false;
        } else {
            AppLogger.logger = logger;
            return true;
        }
    }

    public static int v(String tag, String msg) {
        return logger != null ? logger.v(tag, msg) : Log.v(tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return logger != null ? logger.v(tag, msg, tr) : Log.v(tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        return logger != null ? logger.w(tag, msg) : Log.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return logger != null ? logger.w(tag, msg, tr) : Log.w(tag, msg, tr);
    }
}
