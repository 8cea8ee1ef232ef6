/*
 * Persists report strings as records in the "va_report_data" store so RemoteReportHandler can
 * upload them later. Each public report method wraps its content with a report type and the
 * current time. It then either saves the report on the caller's thread or posts it to the shared
 * handler thread. saveReport stores short content inline and long content in a cache file, writes
 * the record under a fresh key and asks RemoteReportHandler for an immediate upload pass.
 */
package com.xiaomi.xiaoailite.application.statistic.report;

import android.os.Message;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.statistic.report.pref.ReportPrefItem;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@Deprecated
public final class LocalReportHandler extends ReportBase {
    private final static String TAG = "ReportLocalHandler";
    private final static int MSG_SAVE = 0;
    /**
     * Evaluated once, when the class loads.
     */
    private final static boolean DEBUG_MODE = DebugConfig.isDebugMode();
    private final static LocalReportHandler INSTANCE = new LocalReportHandler();

    private LocalReportHandler() {
    }

    /**
     * Carries one report from enqueue to saveReport through Message.obj. The timestamp is taken
     * when enqueue runs, not when the save happens, and it becomes the prefix of the record key.
     */
    private static class PendingReport {
        String content;
        long timestamp;
        int reportType;
    }

    private String writeToCache(String content) {
        String name = null;
        try {
            int hash = content.hashCode();
            // Math.abs(Integer.MIN_VALUE) stays negative, so that one value becomes MIN_VALUE + 1,
            // whose absolute value is 2147483647. Any other hash, for example -42, simply becomes
            // 42. The file name is therefore always a non-negative decimal string.
            hash = hash > Integer.MIN_VALUE ? hash : Integer.MIN_VALUE + 1;
            hash = Math.abs(hash);
            name = String.valueOf(hash);

            // Equal contents map to the same file name, and an existing file of that name is
            // overwritten, not appended to.
            File file = new File(VAApplication.getContext().getCacheDir(), name);
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(content);
                writer.flush();
            } finally {
                // Closing in finally releases the file even when write fails; the IOException
                // still reaches the outer catch.
                writer.close();
            }
        } catch (IOException ioe) {
            Logger2.debug("fail to save report data", ioe);
            // A failure to open or write the file ends here; null tells saveReport to store the
            // content inline instead.
            name = null;
        }
        return name;
    }

    private void saveReport(PendingReport msg) {
        int type;
        String content;
        // Content under 3072 chars is stored inline in the record. Longer content goes to a cache
        // file and the record keeps only the file name, or is stored inline if that write fails.
        if (msg.content.length() < 3072) {
            type = TYPE_INLINE;
            content = msg.content;
        } else {
            content = writeToCache(msg.content);
            type = TYPE_FILE;
            if (content == null) {
                type = TYPE_INLINE;
                content = msg.content;
            }
        }

        ReportPrefItem item = new ReportPrefItem();
        item.setType(type);
        item.setData(content);
        item.setRequestIDSetTime(msg.timestamp);
        item.setReportType(msg.reportType);

        // nextKey adds the first free two-digit suffix to the timestamp, so reports created in the
        // same millisecond still get distinct keys.
        String key = nextKey(msg.timestamp);
        MmkvSharedPrefs pref = MmkvSharedPrefs.getInstance("va_report_data");
        pref.put(key, JsonUtils2.toJSONString(item));

        if (DEBUG_MODE) {
            Logger2.d(TAG, "==> save msg: " + JsonUtils2.toJSONString(item));
        }

        // check if any report need to upload
        RemoteReportHandler.getsInstance().check(true);
    }

    private void enqueue(String content, int reportType, boolean immediately) {
        if (DEBUG_MODE) {
            Logger2.d(TAG, "report data = " + content);
        }

        PendingReport pr = new PendingReport();
        pr.content = content;
        pr.reportType = reportType;
        pr.timestamp = System.currentTimeMillis();
        // obtainMessage binds the message to the handler either way, but only sendMessage runs it
        // on the background thread.
        Message msg = handler.obtainMessage(MSG_SAVE, pr);
        if (immediately) {
            // Runs saveReport synchronously on the caller's thread, bypassing the queue, so the
            // record is stored by the time enqueue returns.
            dispatchMessage(msg);
        } else {
            handler.sendMessage(msg);
        }
    }

    public static LocalReportHandler getsInstance() {
        return INSTANCE;
    }

    @Override
    void dispatchMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_SAVE:
                    saveReport((PendingReport) msg.obj);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a failing save neither stops the handler
            // thread nor reaches a caller that asked for immediate saving.
            Logger2.e(TAG, "occur exception: ", e);
        }
    }

    public void report(String content, boolean immediately) {
        // Type 1 is sent by ReportUploadHelper.uploadTrack. Types 4 and 8 below map to uploadPerf
        // and handleEvent in RemoteReportHandler.uploadRecord.
        enqueue(content, 1, immediately);
    }

    public void reportPerformance(String content) {
        // Performance reports are always queued and never saved synchronously.
        enqueue(content, 4, false);
    }

    public void reportToMiStat(String content, boolean immediately) {
        // uploadRecord splits the stored data at its last '/' into event content and event name,
        // so content is expected in "content/name" form.
        enqueue(content, 8, immediately);
    }

}
