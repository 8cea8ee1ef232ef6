/*
 * Shared base for the report handlers. One background HandlerThread starts when the class loads,
 * and each subclass instance creates its own Handler on that thread's looper. Saving and uploading
 * messages therefore run one at a time on the same thread and reach the subclass's
 * dispatchMessage. nextKey builds the unique record keys for the "va_report_data" store.
 */
package com.xiaomi.xiaoailite.application.statistic.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;

@Deprecated
abstract class ReportBase {
    /**
     * 数据直接保存在记录中
     */
    static final int TYPE_INLINE = 0;

    /**
     * 字符串太长 或者 写入了文件
     */
    static final int TYPE_FILE = 1;

    private static final String SEPARATOR = "-";

    private static HandlerThread handlerThread = new HandlerThread("ReportHandler"
            , Process.THREAD_PRIORITY_BACKGROUND);
    protected Handler handler = null;

    static {
        handlerThread.start();
    }

    protected ReportBase() {
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ReportBase.this.dispatchMessage(msg);
            }
        };
    }

    private String buildKey(long prefix, int suffix) {
        // Example: prefix 1700 with suffix 3 gives "1700-03", and with 12 gives "1700-12";
        // suffixes of 100 or more get three digits.
        return prefix + SEPARATOR + (suffix < 10 ? ("0" + suffix) : suffix);
    }

    protected String nextKey(long prefix) {
        MmkvSharedPrefs pref = MmkvSharedPrefs.getInstance("va_report_data");
        int index = 0;
        // Probes suffixes from 00 upward and returns the first key not yet stored. The key is not
        // reserved, so its record must be written before the next call with the same prefix.
        while (pref.contains(buildKey(prefix, index))) {
            index++;
        }

        return buildKey(prefix, index);
    }

    abstract void dispatchMessage(Message msg);

}
