/*
 * Fills an offline store of wifi and cell positions from a geolocation server, driven by wifi
 * events and two one-shot alarms that are re-armed after each run. Wifi callbacks reach
 * ProviderHandler on the given looper, where scans add weighted, encrypted BSSIDs to
 * pendingLocations and flushCache writes them out as strategies every five minutes. The download
 * alarm runs updateCache on a new thread, which queries the server per strategy, saves the
 * encrypted replies and deletes the strategies it handled; the offline alarm runs downloadOffline
 * at most weekly. start3 must run before any alarm, and lock guards pendingLocations and strategy
 * access across threads.
 */
package com.xiaomi.location.nlp.offline;

import app.cell.CellMonitor;
import app.cell.ConnectivityMonitor;
import app.cell.WifiMonitor;
import app.device.HttpsUtils;
import app.device.NetworkUtils2;
import app.location.cache.CellInfo2;
import app.location.cache.WifiInfo2;
import app.location.db.PackageSettingEntry;
import app.location.log.AppLog;
import com.xiaomi.location.common.jni.JniCoder;
import com.xiaomi.location.nlp.NlpConfig;
import com.xiaomi.location.nlp.UsageStatistics;
import com.xiaomi.location.nlp.offline2.OfflineDataHelper;
import com.xiaomi.location.nlp.client.LocationCacheWrapper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineLocationProvider {
    private static final String DOWNLOAD_ACTION = "miui.action.metoknlp.TIME_DOWNLOAD";
    private static final String DOWNLOAD_ACTION_OFFLINE = "miui.action.metoknlp.TIME_DOWNLOAD_OFFLINE";
    private static OfflineLocationProvider instance = null;
    private static final String serverUrl = JniCoder.base64DecodeToString("aHR0cHM6Ly9nZW9mZW5jZS5zeXMubWl1aS5jb20=");
    Context context;
    /**
     * Both alarm intents are created in start3 and stay null until then; scheduleAlarms uses them.
     */
    private PendingIntent downloadAlarmIntent;
    /**
     * Last interval computed for the download alarm; it starts at zero, so the first download
     * broadcast always passes the interval check.
     */
    private long downloadInterval;
    /**
     * Network reported by the last connect callback and cleared on disconnect; handleWifiScanDone
     * prefers it over the scan list.
     */
    private WifiInfo2 currentWifi;
    private ProviderHandler handler;
    private PendingIntent offlineAlarmIntent;
    /**
     * Set by updateCache when it could not finish; while it stays true, the next wifi connection
     * restarts the update.
     */
    private boolean updateFailed;
    /**
     * Plays the same role for downloadOffline.
     */
    private boolean offlineRetryNeeded;
    /**
     * Starts at zero, so the first offline broadcast passes the seven-day check because the wall
     * clock is far past that.
     */
    private long lastOfflineDownloadTime;
    /**
     * Guards pendingLocations and the strategy reads, writes and deletes, which run on both the
     * handler thread and the download threads.
     */
    private final Object lock = new Object();
    private long lastDownloadTime;
    /**
     * Time of the last flushCache, set first at construction; handleWifiScanDone flushes at once
     * when more than five minutes have passed since then.
     */
    private long lastScanTime;
    private WifiScanListener scanListener;
    /**
     * Pending scan weights keyed by encrypted BSSID; the enable value of each entry carries the
     * summed weight.
     */
    private Map<String, PackageSettingEntry> pendingLocations = new HashMap();

    /**
     * onReceive records the chosen job in actionType and starts a new thread on this same object;
     * run then re-arms both alarms, since each is set only once per scheduleAlarms call.
     */
    private class DownloadReceiver extends BroadcastReceiver implements Runnable {
        private int actionType;

        private DownloadReceiver() {
        }

        @Override
        public void run() {
            // 0 selects the cache update and 1 the offline download, as set in onReceive.
            if (this.actionType == 0) {
                OfflineLocationProvider.this.updateCache();
            } else if (this.actionType == 1) {
                OfflineLocationProvider.this.downloadOffline(OfflineLocationProvider.this.context);
            }
            OfflineLocationProvider.this.scheduleAlarms();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // While offline location is disabled, broadcasts do nothing and the alarms are not set
            // again.
            if (!NlpConfig.getInstance().isOfflineLocationEnabled()) {
                return;
            }
            String action = intent.getAction();
            long currentTime = System.currentTimeMillis();
            if (action.equals(OfflineLocationProvider.DOWNLOAD_ACTION)) {
                // The new interval is stored only after the check, so the check uses the previous
                // interval. When a download starts, now plus the new interval is saved as device
                // time, which scheduleAlarms uses as the next wake time.
                long newDownInterval = OfflineLocationProvider.this.getDownloadInterval();
                // Example: with an interval of 86,400,000 ms and a last download 30 hours ago,
                // 108,000,000 is at least 86,400,000, so a download starts; a last download 10
                // hours ago starts nothing.
                if (Math.abs(currentTime - OfflineLocationProvider.this.lastDownloadTime) >= OfflineLocationProvider.this.downloadInterval) {
                    OfflineLocationProvider.this.lastDownloadTime = currentTime;
                    NlpConfig.getInstance().setDeviceTime(currentTime + newDownInterval);
                    AppLog.debug("LocationOfflineProvider", "start download");
                    this.actionType = 0;
                    new Thread(this).start();
                }
                OfflineLocationProvider.this.downloadInterval = newDownInterval;
            } else if (action.equals(OfflineLocationProvider.DOWNLOAD_ACTION_OFFLINE) && Math.abs(currentTime - OfflineLocationProvider.this.lastOfflineDownloadTime) >= 604800000) {
                OfflineLocationProvider.this.lastOfflineDownloadTime = currentTime;
                NlpConfig.getInstance().setOfflineTime(currentTime + 604800000);
                AppLog.debug("LocationOfflineProvider", "start download offline");
                this.actionType = 1;
                new Thread(this).start();
            }
        }
    }

    /**
     * Turns wifi monitor callbacks into handler messages, so the follow-up work runs on the
     * handler's looper.
     */
    private class WifiScanListener implements WifiMonitor.WifiListener {
        private WifiScanListener() {
        }

        @Override
        public void onWifiScanDone(List<WifiInfo2> results, int type) {
            boolean ignored = true;
            // Scans of type 1 or 2 are ignored, and any other type sends message 2. The result
            // list is not passed on; handleWifiScanDone reads the current list from the monitor.
            if (type != 1) {
                if (type != 2) {
                    ignored = false;
                }
            }
            if (!ignored) {
                OfflineLocationProvider.this.handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onConnected(WifiInfo2 info) {
            // Message 0 carries the connected network, and message 1 clears it.
            OfflineLocationProvider.this.handler.obtainMessage(0, info).sendToTarget();
        }

        @Override
        public void onDisconnected(WifiInfo2 info) {
            OfflineLocationProvider.this.handler.obtainMessage(1, info).sendToTarget();
        }
    }

    /**
     * Dispatches messages 0 to 4 on the looper given to getInstance; provider exposes the outer
     * instance to CacheUpdateRunnable and OfflineRefreshRunnable.
     */
    class ProviderHandler extends Handler {
        final OfflineLocationProvider provider = OfflineLocationProvider.this;

        public ProviderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // While offline location is disabled, every message is dropped, which also stops the
            // repeating flush driven by message 4.
            if (NlpConfig.getInstance().isOfflineLocationEnabled()) {
                switch (msg.what) {
                    case 0:
                        OfflineLocationProvider.this.currentWifi = (WifiInfo2) msg.obj;
                        // A fresh connection is the retry point for failed work, and each failed
                        // job gets its own new thread.
                        if (OfflineLocationProvider.this.updateFailed) {
                            new Thread(new CacheUpdateRunnable(this)).start();
                        }
                        if (OfflineLocationProvider.this.offlineRetryNeeded) {
                            new Thread(new OfflineRefreshRunnable(this)).start();
                            return;
                        }
                        return;
                    case 1:
                        OfflineLocationProvider.this.currentWifi = null;
                        return;
                    case 2:
                        OfflineLocationProvider.this.handleWifiScanDone();
                        return;
                    // Message 3 is accepted and does nothing.
                    case 3:
                        return;
                    case 4:
                        // flushCache queues the next message 4 itself, so once started the flush
                        // repeats every five minutes.
                        OfflineLocationProvider.this.flushCache();
                        return;
                    default:
                        AppLog.warn("LocationOfflineProvider", "wrong message type: " + msg.what);
                        return;
                }
            }
        }
    }

    private OfflineLocationProvider(Context context, Looper looper) {
        this.handler = new ProviderHandler(looper);
        this.context = context;
        // Starting the clock at construction means the first immediate flush waits five minutes
        // after creation.
        this.lastScanTime = System.currentTimeMillis();
        this.scanListener = new WifiScanListener();
    }

    /**
     * Later calls return the first instance and ignore their arguments.
     */
    public static OfflineLocationProvider getInstance(Context context, Looper looper) {
        if (instance == null) {
            instance = new OfflineLocationProvider(context, looper);
        }
        return instance;
    }

    /**
     * Posts the current cell's hex key, the given BSSID text, a radius and the spare options to
     * the server and returns its reply as text. Returns "" when neither wifi nor mobile is
     * connected, which updateCache treats as a retry, and null when the post data or URL cannot be
     * built.
     */
    private String queryServer(String vector, int length) {
        if (ConnectivityMonitor.getInstance().isWifiConnected() || ConnectivityMonitor.getInstance().isMobileConnected()) {
            String data;
            try {
                JSONObject object = new JSONObject();
                JSONArray currentCells = new JSONArray();
                CellInfo2 cellInfo = CellMonitor.getInstance().getCurrentCell();
                // With no current cell, the currentCells array is sent empty.
                if (cellInfo != null) {
                    currentCells.put(cellInfo.toHexKey());
                }
                object.put("currentCells", currentCells);
                object.put("bssid", vector);
                // A non-positive radius becomes 100; callers here pass 20.
                if (length <= 0) {
                    length = 100;
                }
                object.put("radius", length);
                JSONObject spare = new JSONObject();
                spare.put("level", "all");
                spare.put("detail", "all");
                object.put("spare", spare);
                data = object.toString();
            } catch (Exception e) {
                AppLog.error("LocationOfflineProvider", "generate post data json error" + e);
                return null;
            }
            String encodedParam = HttpsUtils.encodeParam(data);
            if (encodedParam == null || encodedParam.isEmpty()) {
                return null;
            }
            String bareUrl = HttpsUtils.buildGeoUrl(serverUrl, HttpsUtils.getLocCellsPath(), encodedParam);
            if (bareUrl == null) {
                return null;
            }
            return HttpsUtils.postForString(bareUrl, encodedParam, HttpsUtils.getMiuiHeaders(this.context));
        }
        AppLog.debug("LocationOfflineProvider", "can't connect to network");
        return "";
    }

    /**
     * Runs only on a wifi connection (type 1 is ConnectivityManager.TYPE_WIFI); otherwise it sets
     * offlineRetryNeeded so the next wifi connect retries it. The field context serves the network
     * check and the parameter serves the request headers.
     */
    void downloadOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService("connectivity");
        NetworkInfo networkInfo = NetworkUtils2.getActiveNetworkInfo(this.context, cm);
        if (networkInfo == null || networkInfo.getType() != 1) {
            this.offlineRetryNeeded = true;
            AppLog.warn("LocationOfflineProvider", "down offline failed, wait retry");
            return;
        }
        this.offlineRetryNeeded = false;
        Location cachedloc = LocationCacheWrapper.getInstance().getLastLocation();
        // Without a last location, nothing is requested and no retry is flagged; the request sends
        // that location as [longitude, latitude].
        if (cachedloc != null) {
            try {
                JSONObject object = new JSONObject();
                JSONArray loc = new JSONArray();
                loc.put(cachedloc.getLongitude());
                loc.put(cachedloc.getLatitude());
                object.put("loc", loc);
                object.put("filter", "1-0-0");
                String data = object.toString();
                String encodedParam = HttpsUtils.encodeParam(data);
                if (encodedParam == null || encodedParam.isEmpty()) {
                    return;
                }
                String bareUrl = HttpsUtils.buildGeoUrl(serverUrl, HttpsUtils.getLocDataPath(), encodedParam);
                if (bareUrl == null) {
                    return;
                }
                String ret = HttpsUtils.postForString(bareUrl, encodedParam, HttpsUtils.getMiuiHeaders(context));
                boolean saveFailed = false;
                if (!saveLocationCache(ret)) {
                    saveFailed = true;
                }
                // The retry flag ends true exactly when the reply could not be saved.
                this.offlineRetryNeeded = saveFailed;
            } catch (Exception e) {
                AppLog.error("LocationOfflineProvider", "offline data generate post data json error:" + e);
            }
        }
    }

    /**
     * Parses up to 100 "cells" and up to 100 "wifis" records, each with loc as [longitude,
     * latitude] and an optional acc that defaults to -1, then encrypts each one and writes them
     * all in one saveEntries call. Any parse error returns false before anything is saved. Cell
     * keys are hashed as given and wifi keys as "WIFI" plus the BSSID, matching
     * CacheKey.fromWifiInfo.
     */
    private boolean saveLocationCache(String data) {
        String key;
        Map<String, byte[]> entries = new HashMap();
        try {
            JSONObject object = new JSONObject(data);
            String fullKey;
            Location tmp;
            OfflineLocationCache.CacheKey offlineKey;
            byte[] entry;
            AppLog.debug("LocationOfflineProvider", "save loc to offline:" + object.toString());
            JSONArray cells;
            int i;
            JSONObject cell;
            JSONArray coordinates;
            double longitude;
            double latitude;
            float accuracy;
            if (object.has("cells")) {
                cells = object.getJSONArray("cells");
                i = 0;
                // Example: a reply with 250 cells stores the first 100; a later record with the
                // same key replaces an earlier one in the map.
                for (int limit = Math.min(cells.length(), 100); i < limit; i++) {
                    cell = cells.getJSONObject(i);
                    fullKey = cell.getString("key");
                    coordinates = cell.getJSONArray("loc");
                    longitude = coordinates.getDouble(0);
                    latitude = coordinates.getDouble(1);
                    accuracy = -1;
                    try {
                        accuracy = (float) cell.getDouble("acc");
                    } catch (Exception e2) {
                    }
                    tmp = new Location("NETWORK");
                    tmp.setLongitude(longitude);
                    tmp.setLatitude(latitude);
                    tmp.setAccuracy(accuracy);
                    offlineKey = OfflineLocationCache.CacheKey.fromString(fullKey);
                    entry = OfflineLocationCache.encodeLocation(offlineKey, tmp);
                    key = offlineKey.fullKey;
                    entries.put(key, entry);
                }
            }
            if (object.has("wifis")) {
                cells = object.getJSONArray("wifis");
                i = 0;
                for (int limit = Math.min(cells.length(), 100); i < limit; i++) {
                    cell = cells.getJSONObject(i);
                    fullKey = cell.optString("bssid");
                    cell.optInt("frequency", -1);
                    coordinates = cell.optJSONArray("loc");
                    longitude = coordinates.getDouble(0);
                    latitude = coordinates.getDouble(1);
                    accuracy = -1;
                    try {
                        accuracy = (float) cell.getDouble("acc");
                    } catch (Exception e3) {
                    }
                    tmp = new Location("NETWORK");
                    tmp.setLongitude(longitude);
                    tmp.setLatitude(latitude);
                    tmp.setAccuracy(accuracy);
                    offlineKey = OfflineLocationCache.CacheKey.fromString(String.format("WIFI%s", fullKey));
                    entry = OfflineLocationCache.encodeLocation(offlineKey, tmp);
                    key = offlineKey.fullKey;
                    entries.put(key, entry);
                }
            }
            OfflineDataHelper.getInstance().saveEntries(this.context, entries);
            return true;
        } catch (Exception e) {
            AppLog.error("LocationOfflineProvider", "save location cache error:" + e);
            return false;
        }
    }

    /**
     * Needs wifi; without it, the update is marked failed and retried on the next connect. Under
     * the lock it flushes pending scans, adds the stored entry count to usage statistics and reads
     * a batch of strategies. Then, for each strategy, it decrypts the BSSID, queries the server,
     * saves the reply and records the name. Strategies that were saved are deleted at the end; a
     * failure stops the loop and leaves the rest for the next run.
     */
    final void updateCache() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService("connectivity");
        NetworkInfo networkInfo = NetworkUtils2.getActiveNetworkInfo(this.context, cm);
        if (networkInfo == null || networkInfo.getType() != 1) {
            this.updateFailed = true;
            AppLog.warn("LocationOfflineProvider", "update failed, wait retry");
            LocationCacheWrapper.getInstance().resetOfflineCache();
            return;
        }
        this.updateFailed = false;
        StringBuilder cleanupStrategies = new StringBuilder();
        List<PackageSettingEntry> result = null;
        synchronized (this.lock) {
            flushCache();
            resetWifiCounter();
            result = OfflineDataHelper.getInstance().getStrategies(this.context, 1, 100);
        }
        // With no stored strategies, the top scanned network is fetched instead, so the store
        // still gains data.
        if (result.size() == 0) {
            downloadFirstWifi();
        }
        int count = 0;
        int successCount = 0;
        for (PackageSettingEntry entry : result) {
            count++;
            // count reaches 51 just before the 51st entry, so the thread pauses 300 ms and
            // restarts counting, which spreads out server requests.
            if (count - 1 >= 50) {
                try {
                    Thread.currentThread();
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                count = 0;
            }
            String pkgName = entry.getPkgName();
            String BSSIDs;
            try {
                // Names hold BSSIDs encrypted with the same fixed key handleWifiScanDone uses;
                // names that fail to decrypt, or decrypt to nothing, are skipped and kept.
                BSSIDs = JniCoder.decryptAes("CACHE-STRATEGY01", pkgName);
            } catch (Exception e2) {
                continue;
            }
            if (BSSIDs == null || BSSIDs.isEmpty()) {
                continue;
            }
            String data = queryServer(BSSIDs, 20);
            if ("".equals(data)) {
                // an empty answer means no network; retry up to five times
                int retry = 0;
                do {
                    data = queryServer(BSSIDs, 20);
                } while ("".equals(data) && ++retry != 5);
                if (retry == 5) {
                    this.updateFailed = true;
                    AppLog.error("LocationOfflineProvider", "request wifis from server error!");
                    break;
                }
            }
            // A null reply from queryServer also fails here and ends the loop.
            if (!saveLocationCache(data)) {
                this.updateFailed = true;
                AppLog.error("LocationOfflineProvider", "get wifi location has error,success num = " + successCount);
                break;
            }
            // Cleared after each success, so the flag reflects the last strategy attempted.
            this.updateFailed = false;
            // Builds a quoted, comma-separated list such as "a","b" once the trailing comma is
            // trimmed below.
            cleanupStrategies.append("\"").append(pkgName).append("\",");
            successCount++;
        }
        // Runs on every path past the wifi check, whether or not the loop broke early.
        LocationCacheWrapper.getInstance().resetOfflineCache();
        synchronized (this.lock) {
            // A length above 1 with a trailing comma means at least one strategy succeeded; with
            // none, nothing is deleted.
            if (cleanupStrategies.length() > 1 && cleanupStrategies.charAt(cleanupStrategies.length() - 1) == ',') {
                cleanupStrategies.deleteCharAt(cleanupStrategies.length() - 1);
                OfflineDataHelper.getInstance().deleteStrategies(this.context, cleanupStrategies.toString());
            }
        }
    }

    /**
     * Queries the server for the first network in the scan list and saves the result; a null or
     * empty list, a null entry or a null BSSID skips the request, and errors are only logged.
     */
    private void downloadFirstWifi() {
        try {
            List<WifiInfo2> wifis = WifiMonitor.getInstance().getWifiList(1, true);
            if (wifis != null) {
                if (!wifis.isEmpty()) {
                    WifiInfo2 info = (WifiInfo2) wifis.get(0);
                    if (info != null) {
                        String firstWifi = info.bssid;
                        if (firstWifi != null) {
                            saveLocationCache(queryServer(firstWifi, 20));
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error("LocationOfflineProvider", "download cache wifi error:" + e);
        }
    }

    /**
     * Converts the configured hour count into milliseconds, so 24 gives 86,400,000; while no
     * device time is stored, it uses one hour (3,600,000 ms).
     */
    private long getDownloadInterval() {
        long interval = NlpConfig.getInstance().getMaxSamples() * 3600 * 1000;
        return NlpConfig.getInstance().getDeviceTime() == 0 ? 3600000 : interval;
    }

    /**
     * Weighs a connected network 5 and, when none is connected, the top scanned network 1, so
     * three scans while connected add 15 to that BSSID. The BSSID is encrypted with a fixed key
     * and added to pendingLocations; a new entry gets id 0, the weight and the current time. Any
     * exception is logged and the scan is dropped.
     */
    private void handleWifiScanDone() {
        long now = System.currentTimeMillis();
        try {
            WifiInfo2 wifi = this.currentWifi;
            int count;
            String realBSSID;
            if (wifi != null && !"".equals(wifi.bssid)) {
                realBSSID = this.currentWifi.bssid;
                count = 5;
            } else {
                List<WifiInfo2> infos = WifiMonitor.getInstance().getWifiList(1, true);
                if (infos.isEmpty() || infos.get(0) == null) {
                    return;
                }
                realBSSID = ((WifiInfo2) infos.get(0)).bssid;
                count = 1;
            }
            synchronized (this.lock) {
                try {
                    realBSSID = JniCoder.encryptAes("CACHE-STRATEGY01", realBSSID);
                } catch (Exception e) {
                    return;
                }
                if (realBSSID == null) {
                    return;
                }
                if (this.pendingLocations.containsKey(realBSSID)) {
                    PackageSettingEntry plEntry = (PackageSettingEntry) this.pendingLocations.get(realBSSID);
                    plEntry.setEnable(Integer.valueOf(plEntry.getEnable().intValue() + count));
                    this.pendingLocations.put(realBSSID, plEntry);
                } else {
                    this.pendingLocations.put(realBSSID, new PackageSettingEntry(Long.valueOf(0), realBSSID, Integer.valueOf(count), Long.valueOf(now), Integer.valueOf(1)));
                }
                // If more than five minutes have passed since the last flush, the entries are
                // written now; otherwise a flush is queued five minutes out unless message 4 is
                // already pending.
                if (Math.abs(now - this.lastScanTime) > 300000) {
                    this.handler.removeMessages(300000);
                    flushCache();
                } else if (!this.handler.hasMessages(4)) {
                    Message msg = this.handler.obtainMessage(4);
                    this.handler.sendMessageDelayed(msg, 300000);
                }
            }
        } catch (Exception e3) {
            AppLog.error("LocationOfflineProvider", "handleWifiScanDone" + e3);
        }
    }

    /**
     * Writes the pending entries through saveStrategies, empties the map and replaces any queued
     * message 4 with one five minutes out. The lock is reentrant, so calls from handleWifiScanDone
     * and updateCache that already hold it do not block.
     */
    private void flushCache() {
        synchronized (this.lock) {
            OfflineDataHelper.getInstance().saveStrategies(this.context, this.pendingLocations, 10);
            this.lastScanTime = System.currentTimeMillis();
            this.pendingLocations.clear();
            Message msg = this.handler.obtainMessage(4);
            this.handler.removeMessages(4);
            this.handler.sendMessageDelayed(msg, 300000);
        }
    }

    /**
     * Re-arms both alarms at their stored times with type 1 (AlarmManager.RTC, wall-clock time
     * without waking the device); each cancel first removes any earlier setting of the same
     * intent.
     */
    private void scheduleAlarms() {
        AlarmManager alarm = (AlarmManager) this.context.getSystemService("alarm");
        alarm.cancel(this.downloadAlarmIntent);
        long now = System.currentTimeMillis();
        long wakeUp = NlpConfig.getInstance().getDeviceTime();
        // A missing or past time fires 10 s from now; the offline alarm uses 15 s instead.
        if (wakeUp == 0 || now >= wakeUp) {
            wakeUp = 10000 + now;
        }
        alarm.set(1, wakeUp, this.downloadAlarmIntent);
        alarm.cancel(this.offlineAlarmIntent);
        long offlineWakeUp = NlpConfig.getInstance().getOfflineTime();
        if (offlineWakeUp == 0 || now >= offlineWakeUp) {
            offlineWakeUp = 15000 + now;
        }
        alarm.set(1, offlineWakeUp, this.offlineAlarmIntent);
    }

    /**
     * Adds the entry count reported by countEntries to the usage statistics sum; a negative count
     * is skipped.
     */
    private void resetWifiCounter() {
        int count = OfflineDataHelper.getInstance().countEntries(this.context, 1);
        if (count >= 0) {
            UsageStatistics.getInstance(this.context).addToSum(count);
        }
    }

    /**
     * Each call registers a new receiver, so each action gets its own DownloadReceiver and
     * actionType. From API level TIRAMISU on, the receiver is registered as not exported, so only
     * broadcasts from this app reach it.
     */
    private void registerDownloadReceiver(String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(new DownloadReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(new DownloadReceiver(), filter);
        }
    }

    /**
     * Must run once after getInstance. It registers for wifi events, builds the two alarm intents
     * limited to this package, registers a receiver for each action and arms the alarms. Both
     * PendingIntents use request code 0 yet stay distinct because their actions differ.
     */
    public void start3() {
        WifiMonitor.getInstance().addListener(this.scanListener);
        Intent i = new Intent(DOWNLOAD_ACTION);
        i.setPackage(this.context.getPackageName());
        this.downloadAlarmIntent = PendingIntent.getBroadcast(this.context, 0, i, 0);
        registerDownloadReceiver(DOWNLOAD_ACTION);
        i = new Intent(DOWNLOAD_ACTION_OFFLINE);
        i.setPackage(this.context.getPackageName());
        this.offlineAlarmIntent = PendingIntent.getBroadcast(this.context, 0, i, 0);
        registerDownloadReceiver(DOWNLOAD_ACTION_OFFLINE);
        scheduleAlarms();
    }
}
