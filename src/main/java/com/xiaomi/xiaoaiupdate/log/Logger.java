/*
 * A pluggable log target for AppLogger with the same tag, message and throwable shape as
 * android.util.Log; the int each method returns goes straight back to AppLogger's callers.
 */
package com.xiaomi.xiaoaiupdate.log;

public interface Logger {
    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);
}
