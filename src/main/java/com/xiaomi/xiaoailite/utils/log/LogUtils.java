package com.xiaomi.xiaoailite.utils.log;

import android.util.Log;

/**
 * Helpers of LogDispatcher and the file adapters.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * The letter a file log line shows for a Logger2 level, as logcat prints it.
     */
    public static String logLevel(int level) {
        switch (level) {
            case Logger2.LEVEL_VERBOSE:
                return "V";
            case Logger2.LEVEL_DEBUG:
                return "D";
            case Logger2.LEVEL_INFO:
                return "I";
            case Logger2.LEVEL_WARN:
                return "W";
            case Logger2.LEVEL_ERROR:
                return "E";
            default:
                return String.valueOf(level);
        }
    }
}
