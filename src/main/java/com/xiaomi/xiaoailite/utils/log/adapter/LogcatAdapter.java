/*
 * Forwards each dispatched message to logcat at its own level, and opts out of the disk-only
 * filter.
 */
package com.xiaomi.xiaoailite.utils.log.adapter;

import android.util.Log;

public class LogcatAdapter implements LogAdapter {
    @Override
    public void log(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }

    @Override
    public boolean log2Disk() {
        return false;
    }
}
