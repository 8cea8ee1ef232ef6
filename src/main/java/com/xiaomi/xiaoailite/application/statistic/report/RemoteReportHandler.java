/*
 * Uploads the records that LocalReportHandler stored in the "va_report_data" store and keeps
 * per-day traffic counters in "va_report_config". check schedules an MSG_UPLOAD message on the
 * shared handler thread. uploadPending then walks the stored keys newest first and sends each
 * record through ReportUploadHelper according to its report type. Each record is deleted on
 * success or after its third attempt, and a pass stops early when the network drops or its metered
 * budget is used. Unfinished work reschedules itself after 10 or 30 minutes.
 */
package com.xiaomi.xiaoailite.application.statistic.report;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.statistic.report.pref.ReportPrefItem;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Deprecated
public final class RemoteReportHandler extends ReportBase {
    private final static String TAG = "ReportRemoteHandler";
    private final static int MSG_UPLOAD = 0;
    private final static RemoteReportHandler INSTANCE = new RemoteReportHandler();
    /**
     * DATE_FORMAT, today and calendar are reused by every dayKeyOffset call instead of being
     * created per call; nothing else touches them.
     */
    private static final SimpleDateFormat DATE_FORMAT
            = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private static final Date today = new Date();
    private static final Calendar calendar = Calendar.getInstance();

    private RemoteReportHandler() {
    }

    /**
     * Keys begin with a millisecond timestamp, so for timestamps of equal digit count reverse
     * string order puts the newest record first, and within one timestamp "x-01" comes before
     * "x-00".
     */
    private static int compareKeysDesc(String v1, String v2) {
        // order descending
        return v2.compareTo(v1);
    }

    private ReportPrefItem parseRecord(String jsonValue) {
        return JsonUtils2.parseObject(jsonValue, ReportPrefItem.class);
    }

    /**
     * 生成与日期对应的 key 前缀
     *
     * @param dayOffset 偏移量
     * @return 转换结果
     */
    private static String dayKeyOffset(int dayOffset) {
        // Both objects are reset from the clock on each call, so offsets never accumulate. Offset
        // 0 gives today's date as "yyyyMMdd-", and -1 would give the previous day's.
        today.setTime(System.currentTimeMillis());
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return DATE_FORMAT.format(calendar.getTime()) + "-";
    }

    private void updateStats(int wifiCount, int meteredCount, int successCount) {
        // Nothing is written when all three counts are zero or negative, for example after a pass
        // that tried no record.
        if (wifiCount <= 0 && meteredCount <= 0 && successCount <= 0) {
            return;
        }

        String today0 = dayKeyOffset(0);
        String wifiKey = today0 + "wifi";
        String meteredKey = today0 + "meter";
        String succeedKey = today0 + "succ";

        MmkvSharedPrefs pref = MmkvSharedPrefs.getInstance("va_report_config");
        // Pass counts are added to the totals stored for today, so they accumulate across passes
        // within a day and start again under a new prefix each day.
        wifiCount += pref.getInt(wifiKey);
        meteredCount += pref.getInt(meteredKey);
        successCount += pref.getInt(succeedKey);

        pref.put(wifiKey, wifiCount);
        pref.put(meteredKey, meteredCount);
        pref.put(succeedKey, successCount);
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    private void saveRecord(String key, ReportPrefItem record) {
        MmkvSharedPrefs pref = MmkvSharedPrefs.getInstance("va_report_data");
        pref.put(key, JsonUtils2.toJSONString(record));
    }

    private boolean isUploadAllowed() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            return false;
        }

        // Unmetered networks upload without limit. On a metered network uploading is allowed only
        // while today's stored metered count is at most 100.
        if (!NetworkManager.getInstance().isActiveNetworkMetered()) {
            return true;
        }

        return getMeteredCount() <= 100;
    }

    private boolean uploadRecord(ReportPrefItem r) {
        if (DebugConfig.isDebugMode()) {
            Logger2.d(TAG, "======> upload item: " + r.toString());
        }

        StringBuilder sb = new StringBuilder();
        if (r.getType() == TYPE_INLINE) {
            sb.append(r.getData());
        } else if (r.getType() == TYPE_FILE) {
            // For file records the data field holds the cache file name produced by
            // LocalReportHandler.writeToCache.
            sb = readFileContent(r.getData());
        }

        try {
            final int reportType = r.getReportType();
            // These values match the types LocalReportHandler passes to enqueue: 1 track, 4
            // performance, 8 event. Any other type falls through to return false.
            if (reportType == 1) {
                return ReportUploadHelper.uploadTrack(sb.toString());
            } else if (reportType == 4) {
                return ReportUploadHelper.uploadPerf(sb.toString());
            } else if (reportType == 8) {
                final String data = r.getData();
                if (TextUtils.isEmpty(data)) {
                    return true;
                }
                // Example: "trace text/ANR" gives content "trace text" and event name "ANR". Data
                // without '/' yields index -1, substring throws, and the catch turns that into
                // false.
                int index = data.lastIndexOf('/');
                return ReportUploadHelper.handleEvent(data.substring(0, index),
                        data.substring(index + 1));
            }
        } catch (Exception e) {
            // IOException from the HTTP helpers and runtime errors land here and count as a failed
            // upload.
            Logger2.debug("fail to upload report", e);
        }
        return false;
    }

    private StringBuilder readFileContent(String cacheFile) {
        StringBuilder content = new StringBuilder();
        File file = new File(VAApplication.getContext().getCacheDir(), cacheFile);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // Lines are appended without separators, so multi-line file content comes back joined
            // into one line.
            while (reader.ready()) {
                content.append(reader.readLine());
            }
        } catch (Exception e) {
            // return what has been read so far
        } finally {
            closeQuietly(reader);
        }
        return content;
    }

    private void uploadPending() {
        if (!isUploadAllowed()) {
            // Offline, or over the metered budget: try again in ten minutes.
            handler.sendEmptyMessageDelayed(MSG_UPLOAD, 10 * 60 * 1000);
            return;
        }

        MmkvSharedPrefs pref = MmkvSharedPrefs.getInstance("va_report_data");
        // Arrays.asList gives a fixed-size list that still supports set, which is all
        // Collections.sort needs.
        List<String> keys = Arrays.asList(pref.allKeys());
        int success = 0, failed = 0, metered = 0, wifi = 0;

        // newest first
        Collections.sort(keys, (v1, v2) -> compareKeysDesc(v1, v2));

        for (String key : keys) {
            // Keys containing this marker are not report records and are never parsed or uploaded.
            if (key.contains("sp_has_migrated_")) {
                continue;
            }

            ReportPrefItem item = parseRecord(pref.getString(key, ""));
            // The attempt count is raised before uploading, so it includes the current try.
            item.setHasUploadCnt(item.getHasUploadCnt() + 1);

            boolean ok = uploadRecord(item);

            if (ok) {
                success++;
            } else {
                failed++;
            }

            // Example: on its third failure a record has count 3 and is removed anyway. After a
            // first or second failure it is written back with the new count.
            if (ok || item.getHasUploadCnt() >= 3) {
                removeRecord(key, item);
            } else {
                saveRecord(key, item);
            }

            // The network is checked after each record. Going offline ends the pass; otherwise
            // each record tried counts as metered or wifi traffic, depending on the active
            // network.
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                break;
            } else if (NetworkManager.getInstance().isActiveNetworkMetered()) {
                metered++;
            } else {
                wifi++;
            }

            // At most 20 records are tried on a metered network in one pass.
            if (metered >= 20) {
                break;
            }
        }

        updateStats(wifi, metered, success);

        // keys.size() also counts marker keys and records left untried after a break, so any such
        // key keeps a 30-minute retry scheduled.
        if (success < keys.size()) {
            handler.sendEmptyMessageDelayed(MSG_UPLOAD, 30 * 60 * 1000);
        }
        Logger2.d(TAG, "report cnt: s=" + success + ", f=" + failed + ", d=" + metered + ", w=" + wifi + ", t=" + keys.size());
    }

    private void removeRecord(String key, ReportPrefItem r) {
        MmkvSharedPrefs pref = MmkvSharedPrefs.getInstance("va_report_data");
        pref.remove(key);
        // File records also lose their cache file, so removing a record leaves nothing behind in
        // the cache directory.
        if (r != null && r.getType() == TYPE_FILE) {
            new File(VAApplication.getContext().getCacheDir(), r.getData()).delete();
        }
    }

    private int getMeteredCount() {
        String key = dayKeyOffset(0) + "meter";
        return MmkvSharedPrefs.getInstance("va_report_config").getInt(key);
    }

    public static RemoteReportHandler getsInstance() {
        return INSTANCE;
    }

    @Override
    void dispatchMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_UPLOAD:
                    uploadPending();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed so the shared handler thread keeps running.
            Logger2.e(TAG, "dealMessage exception: " + e.toString());
        }
    }

    /**
     * With immediately set, any pending upload message is dropped and one is queued to run next.
     * Otherwise an upload is scheduled only when none is pending, so repeated calls never stack
     * messages.
     */
    public void check(boolean immediately) {
        if (immediately) {
            handler.removeMessages(MSG_UPLOAD);
            handler.sendEmptyMessage(MSG_UPLOAD);
        } else if (!handler.hasMessages(MSG_UPLOAD)) {
            // 10 * 6 * 500 ms is 30000 ms, a 30-second delay.
            handler.sendEmptyMessageDelayed(MSG_UPLOAD, 10 * 6 * 500);
        }
    }
}
