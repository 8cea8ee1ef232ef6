/*
 * Collects location usage counters and a request log, with every counter incremented under one
 * lock. The umc, asc and secondary counts and the request log are kept only while fusion is
 * enabled in NlpConfig; the callback, sum and event counts are always kept. Three
 * SharedPreferences files are opened at construction and reopened lazily if needed: shutdown
 * counts go to nlp_record_for_shutdown, statistics and upload times to usage_time, and
 * network_location can be wiped. Construction also registers a ShutdownReceiver for shutdown and
 * reboot broadcasts, initialises LocationRecordStore, and seeds both stored times with the current
 * time when they read 0.
 */
package com.xiaomi.location.nlp;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import app.location.log.AppLog;
import app.location.log.LogRingBuffer;

public class UsageStatistics {
    private static UsageStatistics instance = null;
    private Context context;
    private SharedPreferences networkPrefs;
    private SharedPreferences shutdownPrefs;
    private SharedPreferences usagePrefs;
    /**
     * Fed only by logRequest, and only while fusion is enabled.
     */
    private final LogRingBuffer logBuffer = new LogRingBuffer(500);
    private final Object lock;
    /**
     * Counters are package-private and written here only under lock; nothing in this class resets
     * them.
     */
    int umcCount = 0;
    int ascCount = 0;
    int ascCountOther = 0;
    int umcZeroCount = 0;
    int umcOneCount = 0;
    int umcTwoCount = 0;
    int primaryTCount = 0;
    int secondaryTCount = 0;
    int primaryBCount = 0;
    int secondaryBCount = 0;
    int primaryACount = 0;
    int secondaryACount = 0;
    int callbackOneCount = 0;
    int callbackMinusOneCount = 0;
    int callbackZeroCount = 0;
    /**
     * Running total from addToSum; being an int, it wraps on overflow.
     */
    int sumValue = 0;
    int eventHCount = 0;
    int eventGCount = 0;
    int eventECount = 0;
    int eventDCount = 0;
    int eventFCount = 0;

    /**
     * Writes all 21 values in one editor and one commit, replacing the previous values under the
     * same keys. When the preferences cannot be opened nothing is saved, and errors during the
     * write are only logged.
     */
    final void saveShutdownCounts(final int metokSuccessCount, final int systemCount, final int systemFailCount, final int baiduCount, final int amapCount, final int tencentCount, final int baiduFailCount, final int amapFailCount, final int tencentFailCount, final int serverSuccessCount, final int cacheSuccessCount, final int databaseSuccessCount, final int offlineSuccess, final int offlineFail, final int offlineNull, final int wifiCount, final int wifiStartCount, final int wifiTimeoutCount, final int locInfoNoValidCount, final int locInfoNCloneCount, final int wifiRepeatCount) {
        if (this.shutdownPrefs == null) {
            this.openShutdownPrefs();
        }
        if (this.shutdownPrefs == null) {
            return;
        }
        try {
            final SharedPreferences.Editor edit = this.shutdownPrefs.edit();
            edit.putInt("metoksuccesscount", metokSuccessCount);
            edit.putInt("systemcount", systemCount);
            edit.putInt("systemfailcount", systemFailCount);
            edit.putInt("baiducount", baiduCount);
            edit.putInt("amapcount", amapCount);
            edit.putInt("tencentcount", tencentCount);
            edit.putInt("baidufailcount", baiduFailCount);
            edit.putInt("amapfailcount", amapFailCount);
            edit.putInt("tencentfailcount", tencentFailCount);
            edit.putInt("serversuccesscount", serverSuccessCount);
            edit.putInt("cachesuccesscount", cacheSuccessCount);
            edit.putInt("databasesuccesscount", databaseSuccessCount);
            edit.putInt("offlinesuccess", offlineSuccess);
            edit.putInt("offlinefail", offlineFail);
            edit.putInt("offlinenull", offlineNull);
            edit.putInt("wificount", wifiCount);
            edit.putInt("wifistartcount", wifiStartCount);
            edit.putInt("wifitimeoutcount", wifiTimeoutCount);
            edit.putInt("locinfonovalidcount", locInfoNoValidCount);
            edit.putInt("locinfonclonecount", locInfoNCloneCount);
            edit.putInt("wifirepeatcount", wifiRepeatCount);
            edit.commit();
            AppLog.debug("LocationUsageNLP", "insert sd.shutdown, metokCount : " + metokSuccessCount + "  systemCount " + systemCount);
        } catch (Exception ex) {
            AppLog.error("LocationUsageNLP", "slbs : e :", ex);
        }
    }

    /**
     * Called only from the constructor, to seed the time when none is stored.
     */
    private void saveStatisticsTime(final long time) {
        if (this.usagePrefs == null) {
            this.openUsagePrefs();
        }
        if (this.usagePrefs == null) {
            return;
        }
        try {
            final SharedPreferences.Editor edit = this.usagePrefs.edit();
            edit.putLong("statisticsTime", time);
            edit.commit();
        } catch (Exception ex) {
            AppLog.error("LocationUsageNLP", "setTime e :", ex);
        }
    }

    private void saveUploadTime(final long time) {
        if (this.usagePrefs == null) {
            this.openUsagePrefs();
        }
        if (this.usagePrefs == null) {
            return;
        }
        try {
            final SharedPreferences.Editor edit = this.usagePrefs.edit();
            edit.putLong("uploadTime", time);
            edit.commit();
        } catch (Exception ex) {
            AppLog.error("LocationUsageNLP", "setTime e :", ex);
        }
    }

    /**
     * Opens in private mode (0); a failure leaves the field null so later calls retry the open.
     */
    private void openNetworkPrefs() {
        try {
            this.networkPrefs = this.context.getSharedPreferences("network_location", 0);
        } catch (Exception ex) {
            AppLog.error("LocationUsageNLP", "nlp get pre fail e:" + ex.toString());
            this.networkPrefs = null;
        }
    }

    private void openShutdownPrefs() {
        try {
            this.shutdownPrefs = this.context.getSharedPreferences("nlp_record_for_shutdown", 0);
        } catch (Exception ex) {
            AppLog.error("LocationUsageNLP", "shutdown get pre fail e:" + ex.toString());
            this.shutdownPrefs = null;
        }
    }

    private void openUsagePrefs() {
        try {
            this.usagePrefs = this.context.getSharedPreferences("usage_time", 0);
        } catch (Exception ex) {
            AppLog.error("LocationUsageNLP", "usage get pre fail e:" + ex.toString());
            this.usagePrefs = null;
        }
    }

    /**
     * Order matters: the preferences are opened before getStatisticsTime and getUploadTime read
     * them. A stored 0 is treated as never set and replaced with the current time.
     */
    private UsageStatistics(final Context context) {
        this.context = context;
        this.openNetworkPrefs();
        this.openShutdownPrefs();
        this.openUsagePrefs();
        this.lock = new Object();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        intentFilter.addAction("android.intent.action.REBOOT");
        this.context.registerReceiver(new ShutdownReceiver(this), intentFilter);
        LocationRecordStore.init(context);
        if (0L == this.getStatisticsTime()) {
            this.saveStatisticsTime(System.currentTimeMillis());
        }
        if (0L == this.getUploadTime()) {
            this.saveUploadTime(System.currentTimeMillis());
        }
    }

    /**
     * Creates the instance on the first call with the context given then; later calls ignore their
     * context argument.
     */
    public static UsageStatistics getInstance(final Context context) {
        if (UsageStatistics.instance == null) {
            UsageStatistics.instance = new UsageStatistics(context);
        }
        return UsageStatistics.instance;
    }

    /**
     * Removes every entry in network_location; exceptions are logged, not thrown.
     */
    public void clearPrefs() {
        try {
            if (this.networkPrefs == null) {
                this.openNetworkPrefs();
            }
            if (this.networkPrefs == null) {
                return;
            }
            final SharedPreferences.Editor edit = this.networkPrefs.edit();
            edit.clear();
            edit.commit();
        } catch (Exception ex) {
            AppLog.error("LocationUsageNLP", "cnp e :", ex);
        }
    }

    /**
     * While fusion is on, every call raises umcCount, but only types 0, 1 and 2 have their own
     * counter, so umcCount can exceed their sum. For example, types 0 then 3 give umcCount 2 and
     * umcZeroCount 1.
     */
    public void recordUmc(final int type) {
        try {
            if (!NlpConfig.getInstance().isFusionEnabled()) {
                return;
            }
            synchronized (this.lock) {
                ++this.umcCount;
                if (type == 0) {
                    ++this.umcZeroCount;
                }
                else if (type == 1) {
                    ++this.umcOneCount;
                }
                else if (type == 2) {
                    ++this.umcTwoCount;
                }
            }
        }
        catch (Exception ex) {
            AppLog.error("LocationUsageNLP", "umc e :", ex);
        }
    }

    /**
     * Same pattern with the source codes b, a and t; any other code raises only ascCount. A null
     * source raises ascCount and then throws on equals, which is caught and logged.
     */
    public void recordAsc(final String source) {
        try {
            if (!NlpConfig.getInstance().isFusionEnabled()) {
                return;
            }
            synchronized (this.lock) {
                ++this.ascCount;
                if (source.equals("b")) {
                    ++this.primaryBCount;
                }
                else if (source.equals("a")) {
                    ++this.primaryACount;
                }
                else if (source.equals("t")) {
                    ++this.primaryTCount;
                }
            }
        }
        catch (Exception ex) {
            AppLog.error("LocationUsageNLP", "asc e :", ex);
        }
    }

    /**
     * Mirrors recordAsc, feeding ascCountOther and the secondary counters.
     */
    public void recordSecondary(final String source) {
        try {
            if (!NlpConfig.getInstance().isFusionEnabled()) {
                return;
            }
            synchronized (this.lock) {
                ++this.ascCountOther;
                if (source.equals("b")) {
                    ++this.secondaryBCount;
                }
                else if (source.equals("a")) {
                    ++this.secondaryACount;
                }
                else if (source.equals("t")) {
                    ++this.secondaryTCount;
                }
            }
        }
        catch (Exception ex) {
            AppLog.error("LocationUsageNLP", "asc e :", ex);
        }
    }

    /**
     * Counts regardless of the fusion setting; results other than 1, 0 and -1 are ignored.
     */
    public void recordCallback(final int result) {
        synchronized (this.lock) {
            if (result == 1) {
                ++this.callbackOneCount;
            }
            else if (result == 0) {
                ++this.callbackZeroCount;
            }
            else if (result == -1) {
                ++this.callbackMinusOneCount;
            }
        }
    }

    /**
     * Type 1 is logged as request and any other value as remove. For example, caller app, target
     * gps, type 0 and content x give "remove[gps] from app ,content[x]" at the given time.
     */
    public void logRequest(final String caller, final long time, final String target, final int type, final String content) {
        if (!NlpConfig.getInstance().isFusionEnabled()) {
            return;
        }
        this.logBuffer.addEntry(time, "" + ((type == 1) ? "request" : "remove") + "[" + target + "] from " + caller + " ,content[" + content + "]");
    }

    /**
     * 0 means either never stored or preferences unavailable; the constructor relies on this to
     * decide whether to seed the value.
     */
    public long getStatisticsTime() {
        if (this.usagePrefs == null) {
            this.openUsagePrefs();
        }
        if (this.usagePrefs == null) {
            return 0L;
        }
        return this.usagePrefs.getLong("statisticsTime", 0L);
    }

    public long getUploadTime() {
        if (this.usagePrefs == null) {
            this.openUsagePrefs();
        }
        if (this.usagePrefs == null) {
            return 0L;
        }
        return this.usagePrefs.getLong("uploadTime", 0L);
    }

    /**
     * Counts regardless of the fusion setting, as do the event counters below.
     */
    public void addToSum(final int value) {
        synchronized (this.lock) {
            this.sumValue += value;
        }
    }

    public void recordWifiRefresh() {
        synchronized (this.lock) {
            ++this.eventHCount;
        }
    }

    public void recordNoSignal() {
        synchronized (this.lock) {
            ++this.eventGCount;
        }
    }

    public void recordScanStart() {
        synchronized (this.lock) {
            ++this.eventECount;
        }
    }

    public void recordSnapshot() {
        synchronized (this.lock) {
            ++this.eventDCount;
        }
    }

    public void recordScanTimeout() {
        synchronized (this.lock) {
            ++this.eventFCount;
        }
    }
}
