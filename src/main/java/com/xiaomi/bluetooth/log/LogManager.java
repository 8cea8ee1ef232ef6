package com.xiaomi.bluetooth.log;

import android.util.Log;

/**
 * 日志管理类
 */

public final class LogManager {

    /**
     * Null until setLogImplement succeeds, and while null every method falls back to
     * android.util.Log. Once set, it can be replaced but never cleared.
     */
    private static LogImplement implement;

    /**
     * debug 方法
     *
     * @param tag tag
     * @param msg msg
     * @return int
     */
    public static int d(String tag, String msg) {
        // The return value is whatever the installed implementation returns, or Log's result when
        // none is set.
        return implement != null ? implement.d(tag, msg) : Log.d(tag, msg);
    }


    /**
     * debug 方法
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     * @return int
     */
    public static int d(String tag, String msg, Throwable tr) {
        // All the other level methods follow this same rule: use the installed implementation if
        // present, otherwise android.util.Log.
        return implement != null ? implement.d(tag, msg, tr) : Log.d(tag, msg, tr);
    }


    /**
     * error 方法
     *
     * @param tag tag
     * @param msg msg
     * @return int
     */
    public static int e(String tag, String msg) {
        return implement != null ? implement.e(tag, msg) : Log.e(tag, msg);
    }


    /**
     * error 方法
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     * @return int
     */
    public static int e(String tag, String msg, Throwable tr) {
        return implement != null ? implement.e(tag, msg, tr) : Log.e(tag, msg, tr);
    }


    /**
     * info 方法
     *
     * @param tag tag
     * @param msg msg
     * @return int
     */
    public static int i(String tag, String msg) {
        return implement != null ? implement.i(tag, msg) : Log.i(tag, msg);
    }


    /**
     * info 方法
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     * @return int
     */
    public static int i(String tag, String msg, Throwable tr) {
        return implement != null ? implement.i(tag, msg, tr) : Log.i(tag, msg, tr);
    }


    /**
     * 替换自定义的 LogImplement 方法
     *
     * @param logImplement logImplement
     * @return boolean
     */
    public static boolean setLogImplement(LogImplement logImplement) {
        // A null argument is refused with false, and the current implementation, if any, stays in
        // place.
        if (logImplement == null) {
            return false;
        }
        // The static field is written with no locking, so this should be set before logging starts
        // on other threads.
        implement = logImplement;
        return true;
    }


    /**
     * verbose 方法
     *
     * @param tag tag
     * @param msg msg
     * @return int
     */
    public static int v(String tag, String msg) {
        return implement != null ? implement.v(tag, msg) : Log.v(tag, msg);
    }


    /**
     * verbose 方法
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     * @return int
     */
    public static int v(String tag, String msg, Throwable tr) {
        return implement != null ? implement.v(tag, msg, tr) : Log.v(tag, msg, tr);
    }


    /**
     * warning 方法
     *
     * @param tag tag
     * @param msg msg
     * @return int
     */
    public static int w(String tag, String msg) {
        return implement != null ? implement.w(tag, msg) : Log.w(tag, msg);
    }


    /**
     * warning 方法
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     * @return int
     */
    public static int w(String tag, String msg, Throwable tr) {
        return implement != null ? implement.w(tag, msg, tr) : Log.w(tag, msg, tr);
    }

    /**
     * Long names of the level methods; the callers use both forms.
     */
    public static int debug(String tag, String msg) {
        return d(tag, msg);
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return d(tag, msg, tr);
    }

    public static int error(String tag, String msg) {
        return e(tag, msg);
    }

    public static int error(String tag, String msg, Throwable tr) {
        return e(tag, msg, tr);
    }

    public static int verbose(String tag, String msg) {
        return v(tag, msg);
    }

    public static int warning(String tag, String msg) {
        return w(tag, msg);
    }

    public static int warning(String tag, String msg, Throwable tr) {
        return w(tag, msg, tr);
    }
}
