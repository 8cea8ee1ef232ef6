package com.xiaomi.xiaoailite.application.crash;

import android.os.Looper;

import com.blankj.utilcode.util.ThrowableUtils;
import com.xiaomi.xiaoailite.application.statistic.report.LocalReportHandler;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * Keeps the app alive when a work thread dies of an uncaught exception: the crash is logged and
 * reported, and only the thread ends. A crash on the main thread still goes to the handler that
 * was in place before (the app's CrashHandler).
 */
public class CrashDefender {
    private static final String TAG = "CrashDefender";

    private static final CrashDefender INSTANCE = new CrashDefender();

    private boolean installed;

    private CrashDefender() {
    }

    public static CrashDefender getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (thread == Looper.getMainLooper().getThread() && previous != null) {
                previous.uncaughtException(thread, throwable);
                return;
            }
            String trace = ThrowableUtils.getFullStackTrace(throwable);
            Logger2.e(TAG, "defended crash on " + thread.getName() + ": " + trace);
            LocalReportHandler.getsInstance().reportToMiStat(trace + "/defended", false);
        });
    }
}
