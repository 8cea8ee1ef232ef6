package com.xiaomi.aivsbluetoothsdk.utils;

import android.util.Log;

import com.xiaomi.aivsbluetoothsdk.interfaces.ILogHook;

/**
 * SDK logger. Lines below the configured level (android.util.Log priority, set from
 * "rcsp.log.level") are dropped; the rest go to logcat and to the hook when one is set.
 */
public class XLog {
    private static volatile int sLevel = Log.DEBUG;
    private static volatile ILogHook sHook;

    public static void setLogHook(int level, ILogHook hook) {
        sLevel = level;
        sHook = hook;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    private static void log(int level, String tag, String msg, Throwable tr) {
        if (level < sLevel) {
            return;
        }
        String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(level, tag, text);
        ILogHook hook = sHook;
        if (hook != null) {
            hook.onLog(level, tag + ": " + text);
        }
    }
}
