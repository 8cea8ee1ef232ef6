/*
 * Static front door of the logging system: one shared LogDispatcher receives every call, and init
 * installs the LogCallback and the three standard adapters. Until init runs no adapters are
 * registered, so calls are dropped, and getLogCallback hands out a fresh default callback. The
 * d/i/v/w overloads with a boolean pass it on as the dispatcher's fromSmart flag, which decides
 * whether disk adapters see the message. The logX methods are plain aliases for d, e, i and w.
 */
package com.xiaomi.xiaoailite.utils.log;

import android.content.Context;

import com.xiaomi.xiaoailite.utils.log.adapter.DebugFileLogAdapter;
import com.xiaomi.xiaoailite.utils.log.adapter.FileLogAdapter;
import com.xiaomi.xiaoailite.utils.log.adapter.LogAdapter;
import com.xiaomi.xiaoailite.utils.log.adapter.LogcatAdapter;

/**
 * 支持本地文件，可多线程
 * 日志内容格式：时间：级别：线程名称 TAG : 日志
 */
public final class Logger2 {
    /**
     * Same values as the android.util.Log priorities, which LogcatAdapter passes straight to
     * Log.println. They are ordered so that a minimum-priority comparison works.
     */
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARN = 5;
    public static final int LEVEL_ERROR = 6;

    private static LogDispatcher dispatcher = new LogDispatcher();
    /**
     * Null until init, which uses null as its not-yet-initialized marker.
     */
    static LogCallback logCallback = null;

    public static void addLogAdapter(LogAdapter adapter) {
        dispatcher.addAdapter(adapter);
    }

    public static int d(String tag, String msg) {
        return dispatcher.d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return dispatcher.d(tag, msg, tr);
    }

    /**
     * disk is forwarded as fromSmart: true lets disk adapters write the message, false keeps it to
     * non-disk adapters.
     */
    public static int d(String tag, String msg, boolean disk) {
        return dispatcher.d(tag, msg, disk);
    }

    /**
     * Adds exactly one wrapper frame, which the dispatcher's fixed stack depth of 3 relies on to
     * find the caller.
     */
    public static void debug(String msg) {
        dispatcher.debug(msg);
    }

    public static void debug(String msg, Throwable tr) {
        dispatcher.debug(msg, tr);
    }

    public static int e(String tag, String msg) {
        return dispatcher.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return dispatcher.e(tag, msg, tr);
    }

    public static void error(String msg) {
        dispatcher.error(msg);
    }

    public static void error(String msg, Throwable tr) {
        dispatcher.error(msg, tr);
    }

    public static LogCallback getLogCallback() {
        // Allocates a new default on every call before init.
        return logCallback == null ? new DefaultLogCallback() : logCallback;
    }

    public static int i(String tag, String msg) {
        return dispatcher.i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return dispatcher.i(tag, msg, tr);
    }

    public static int i(String tag, String msg, boolean disk) {
        return dispatcher.i(tag, msg, disk);
    }

    public static void info(String msg) {
        dispatcher.info(msg);
    }

    public static void info(String msg, Throwable tr) {
        dispatcher.info(msg, tr);
    }

    /**
     * Only the first call takes effect; afterwards logCallback is non-null and later calls return
     * early, even with a different callback. The callback is stored before the adapters are built
     * because FileLogAdapter reads the folder path from it in its constructor.
     */
    public static void init(Context context, LogCallback logCallback) {
        if (Logger2.logCallback != null) {
            return;
        }
        Logger2.logCallback = logCallback == null ? new DefaultLogCallback() : logCallback;
        addLogAdapter(new LogcatAdapter());
        addLogAdapter(new FileLogAdapter());
        // The context only supplies the package name used for the debug log folder.
        addLogAdapter(new DebugFileLogAdapter(context));
    }

    public static void json(String tag, String headString, String msg) {
        dispatcher.json(tag, headString, msg);
    }

    public static int v(String tag, String msg) {
        return dispatcher.v(tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return dispatcher.v(tag, msg, tr);
    }

    public static int v(String tag, String msg, boolean disk) {
        return dispatcher.v(tag, msg, disk);
    }

    public static int w(String tag, String msg) {
        return dispatcher.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return dispatcher.w(tag, msg, tr);
    }

    public static int w(String tag, String msg, boolean disk) {
        return dispatcher.w(tag, msg, disk);
    }

    /**
     * The aliases add no behaviour; they route through the same d/e/i/w flags.
     */
    public static int logDebug(String tag, String msg) {
        return d(tag, msg);
    }

    public static int logDebug(String tag, String msg, Throwable tr) {
        return d(tag, msg, tr);
    }

    public static int logError(String tag, String msg) {
        return e(tag, msg);
    }

    public static int logError(String tag, String msg, Throwable tr) {
        return e(tag, msg, tr);
    }

    public static int logInfo(String tag, String msg) {
        return i(tag, msg);
    }

    public static int logInfo(String tag, String msg, Throwable tr) {
        return i(tag, msg, tr);
    }

    public static int logWarn(String tag, String msg) {
        return w(tag, msg);
    }

    public static int logWarn(String tag, String msg, Throwable tr) {
        return w(tag, msg, tr);
    }
}
