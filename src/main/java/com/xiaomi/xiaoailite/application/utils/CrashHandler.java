/*
 * Handles uncaught exceptions for the whole process. It first records each crash's full stack
 * trace and time in MMKV, and exits at once when an identical trace was recorded less than a
 * second earlier. On an out-of-memory error it dumps the heap to external storage, deleting the
 * older dumps once a week. It then builds a report with a device id, channel, time and version
 * header and sends it to the statistics tracker or the local reporter, depending on the channel.
 * Last, it hands the exception to the handler that was the default when this object was built. The
 * object must therefore be built before it is installed as the default, or it would pass
 * exceptions to itself.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThrowableUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.channel.ChannelCenter;
import com.xiaomi.xiaoailite.application.statistic.event.StatTracker;
import com.xiaomi.xiaoailite.application.statistic.report.LocalReportHandler;
import com.xiaomi.xiaoailite.performance.crash.CachedCrashInfo;
import com.xiaomi.xiaoailite.presenter.launch.LaunchManager;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Captured in the constructor; receives every exception after this handler's own work.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private static final String OOM_SUFFIX = "_oom.hprof";
    private static final String LAST_DELETE_TIME_KEY = "last_delete_time";
    private static final String CACHED_CRASH_KEY = "key_cached_crash_info";
    private static final String REPEAT_UPLOAD_EVENT = "repeat_upload";
    /**
     * 7 days in milliseconds, 604,800,000; the L suffix makes the product long.
     */
    private static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    public CrashHandler(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The record left by the most recent crash, which can come from an earlier run of the
        // process since MMKV persists it.
        CachedCrashInfo crashInfo = MmkvSharedPrefs.getInstance(
        ).getParcelable(CACHED_CRASH_KEY, CachedCrashInfo.class);


        //使用MMKV和时间戳判断是否重复上报
        if (crashInfo != null && System.currentTimeMillis() - crashInfo.getTime() < 1000L &&
                TextUtils.equals(ThrowableUtils.getFullStackTrace(e), crashInfo.getFullTraceString())) {
            // Reached when the stored crash is under 1 s old and has an identical full trace, as
            // in a rapid crash loop. The time is refreshed so later repeats keep matching, and one
            // repeat_upload event is counted before the app exits.
            Logger2.d(TAG, " crash has uploaded，CachedFullStackTrace: " + crashInfo.getFullTraceString());
            MmkvSharedPrefs.getInstance().putParcelable(CACHED_CRASH_KEY,
                    new CachedCrashInfo(ThrowableUtils.getFullStackTrace(e), System.currentTimeMillis()));
            StatTracker.onEvent("common", REPEAT_UPLOAD_EVENT);
            com.blankj.utilcode.util.AppUtils.exitApp();
        }

        // Stored before the work below, so a failure later in this method still leaves the record
        // for the next duplicate check.
        MmkvSharedPrefs.getInstance().putParcelable(CACHED_CRASH_KEY, new CachedCrashInfo(ThrowableUtils.getFullStackTrace(e), System.currentTimeMillis()));
        String did = AppUtils.getDeviceId(context);
        //如果遇到OOM，就dump下内存
        if (isOutOfMemory(e)) {
            //dump hprof
            LaunchManager.getInstance().addLockMainThreadTask(this::dumpHeapOnOom).execute();
        }

        // One header line each for device id, channel and crash time, then a fixed app version,
        // followed by the full stack trace.
        String stackTrace = "did: " + did + "\n" +
                "channel: " + ChannelCenter.getChannel() + "\n" +
                "crash_time: " + TimeUtils.getNowString() + "\n" +
                "appversion: 2.12.00\n" +
                ThrowableUtils.getFullStackTrace(e);

        Logger2.e(TAG, "CrashHandler uncaughtException: " + stackTrace);
        // Online channels go to the statistics event, and alpha goes to the local reporter. Since
        // isForAutoTest is false, a null channel only gets logged.
        if (CommonUtils.isForOnline()) {
            reportCrashToStatistic(stackTrace);
        } else if (CommonUtils.isForAlphaTest() || CommonUtils.isForAutoTest()) {
            LocalReportHandler.getsInstance().reportToMiStat(stackTrace, true);
        }

        // Called last so reporting runs before the earlier handler, which for the platform default
        // ends the process.
        defaultHandler.uncaughtException(t, e);
    }

    /**
     * Runs on the main thread through LaunchManager. A stored time of 0 counts as the first run
     * and only records the time. Later, once 7 days have passed since the last deletion, the whole
     * dump directory is removed before the new dump is written, so the newest dump always
     * survives. For example, 8 days after the last deletion the old files go and the clock
     * restarts.
     */
    private void dumpHeapOnOom() {
        String crashPath = AndroidRHelper.Storage.getExternalStorageDirectory() + "/MIUI/oom/" + VAApplication.getContext().getPackageName();
        long lastTime = MmkvSharedPrefs.getInstance().getLong(LAST_DELETE_TIME_KEY);
        long now = System.currentTimeMillis();
        //第一次初始化
        if (lastTime == 0) {
            MmkvSharedPrefs.getInstance().put(LAST_DELETE_TIME_KEY, now);
            //超过一周
        } else if (now - lastTime >= ONE_WEEK_MILLIS) {
            FileUtils.delete(crashPath);
            MmkvSharedPrefs.getInstance().put(LAST_DELETE_TIME_KEY, now);
        }
        String fileName = CommonUtils.getNowString();
        //存储位置如下
        //sdcard/MIUI/oom/<package name>/yyyy-MM-dd_HH-mm-ss_oom.hprof
        if (FileUtils.createOrExistsDir(crashPath)) {
            File oomFile = new File(crashPath, fileName + OOM_SUFFIX);
            try {
                Debug.dumpHprofData(oomFile.getAbsolutePath());
            } catch (Throwable throwable) {
                Logger2.e(TAG, "dumpHprofData", throwable);
            }
        }
    }

    private void reportCrashToStatistic(String crashInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Report text is sent under the key crashinfo; a JSONException only skips the event.
            jsonObject.put("crashinfo", crashInfo);
            StatTracker.onEventWithValue("crash", "appcrash", jsonObject);
        } catch (JSONException jsonException) {
            // ignored
        }
    }

    /**
     * 判断是否是OutOfMemoryError
     *
     * @param e Throwable
     */
    private boolean isOutOfMemory(Throwable e) {
        if (e instanceof OutOfMemoryError) {
            return true;
        }

        // Walks the whole cause chain, so a RuntimeException wrapping an OutOfMemoryError at any
        // depth also counts.
        while ((e = e.getCause()) != null) {
            if (e instanceof OutOfMemoryError) {
                return true;
            }
        }

        return false;
    }
}
