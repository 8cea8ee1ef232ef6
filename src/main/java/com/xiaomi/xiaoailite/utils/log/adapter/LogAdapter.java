/*
 * Contract for a log sink; returning true from log2Disk limits it to disk-flagged messages.
 */
package com.xiaomi.xiaoailite.utils.log.adapter;

public interface LogAdapter {
    void log(int level, String tag, String msg);
    boolean log2Disk();
}
