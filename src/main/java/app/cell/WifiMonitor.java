/*
 * Tracks Wi-Fi scan results, connection changes and optional Wi-Fi RTT ranging in a shared
 * LocationInfo cache, and reports them to registered WifiListener objects. init creates one
 * instance, and start2 starts a handler thread and registers a broadcast receiver. The receiver
 * turns system broadcasts into numbered messages (1 scan done, 2 connected, 3 disconnected, 4
 * connectivity change, 5 RTT results), which MonitorHandler handles one at a time on that thread.
 * Scan handling reads the platform list through scanAvailableWifis, rebuilds
 * wifiContext.wifiStatus.wifiMap under syncLock and tells listeners how much the access point set
 * changed. RTT callbacks post their distances back as message 5, so the cache is updated on the
 * handler thread. Query methods such as getWifiList, shouldScan and isNetworkLimited read the same
 * cache and WifiManager state from the caller's thread.
 */
package app.cell;

import app.device.LocationUtils;
import app.device.NetworkUtils2;
import app.device.PermissionUtils;
import app.device.ReflectUtils;
import app.device.SsidUtils;
import app.location.cache.LocationInfo;
import app.location.cache.WifiInfo2;
import app.location.log.AppLog;
import app.locator.NlpConfig;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.MacAddress;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.rtt.RangingRequest;
import android.net.wifi.rtt.RangingResult;
import android.net.wifi.rtt.RangingResultCallback;
import android.net.wifi.rtt.WifiRttManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class WifiMonitor {

    /**
     * Log tag for most messages; a few calls pass the literal "WifiMonitor" instead, which gives
     * the same text.
     */
    private static final String TAG = "WifiMonitor";

    /**
     * Context used for system services, shared preferences and receiver registration; it is also
     * read from inside the receiver through WifiMonitor.this.
     */
    private Context context;
    /**
     * Guards every change to wifiContext.wifiStatus (wifiMap, connectedWifi, wifiState).
     * handleDisconnected takes syncLock first and then the listeners list, so any new code that
     * needs both locks should take them in that order.
     */
    private final Object syncLock = new Object();
    // wifi listeners
    private final List<WifiListener> listeners;
    // wifi connected status
    private boolean connected;
    /**
     * Fetched lazily by whichever method first needs it, so every method that uses it checks for
     * null first.
     */
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    /**
     * Thread whose looper runs MonitorHandler; it is created in start2 and quit in stop.
     */
    private HandlerThread handlerThread;
    /**
     * Stays null until start2 runs; the receiver and the RTT callback post through it, so they
     * rely on start2 having been called.
     */
    private Handler handler;
    /**
     * Makes start2 and stop idempotent; both methods are synchronized on the instance so this flag
     * is read and written under one lock.
     */
    private boolean started;
    /**
     * Singleton set once by init; getInstance returns null until then.
     */
    private static WifiMonitor instance;

    /**
     * RTT ranging in scanAvailableWifis is skipped unless setRttEnabled(true) has been called.
     */
    private boolean rttEnabled = false;
    /**
     * Last value of WifiRttManager.isAvailable(), refreshed during scans and on RTT state
     * broadcasts; here it is only written into the ranging failure log.
     */
    private boolean rttAvailable;

    /**
     * Access points already submitted for ranging; filterRangedAps uses it so that the same APs
     * are not ranged again, and it is emptied once more than five minutes have passed since
     * lastRangingTime.
     */
    private List<WifiInfo2> rangedAps = new ArrayList<WifiInfo2>();
    /**
     * elapsedRealtime of the last time rangedAps was emptied; starts at 0.
     */
    private long lastRangingTime=0;
    /**
     * Shared location cache; this class reads and writes its wifiStatus part (wifiMap keyed by
     * BSSID, connectedWifi, updateTime, wifiState).
     */
    private LocationInfo wifiContext;

    /**
     * Private, so instances come only from init; the listener list starts empty and the cache
     * object is kept by reference, not copied.
     */
    private WifiMonitor(Context context, LocationInfo wifiContext) {
        this.context = context;
        this.listeners = new ArrayList<WifiListener>();
        this.wifiContext=wifiContext;
    }
    /**
     * Returns null if init has not run yet, so callers must call init first.
     */
    public static WifiMonitor getInstance(){
        return instance;
    }

    /**
     * 系统返回的wifi信息有些情况是带引号的字符串
     *
     * @param str str
     * @return wifi string
     */
    private static String stripQuotes(String str) {
        // Strips one pair of surrounding double quotes, e.g. "\"Home\"" becomes Home. The length
        // check leaves a lone quote character unchanged, because it both starts and ends with a
        // quote. Null and unquoted strings are returned as they are.
        if (str != null && str.startsWith("\"") && str.endsWith("\"")
                && str.length() > 1) {
                return str.substring(1, str.length() - 1);
        }
        return str;
    }

    /**
     * 通知wifi扫描结果,同步逻辑
     *
     * @param wifiScanState wifi扫描结果
     */
    private void notifyScanDone(int wifiScanState, List<WifiInfo2> wifiInfos) {
        // Calls each listener on the caller's thread while holding the listeners lock, so a
        // listener that adds or removes listeners from another thread waits until the loop ends.
        synchronized (listeners) {
            for (WifiListener listener : listeners) {
                listener.onWifiScanDone(wifiInfos, wifiScanState);
            }
        }
    }

    /**
     * Only the first call creates the instance; later calls ignore their arguments.
     */
    public static void init(Context context, LocationInfo wifiContext) {
        if (instance == null) {
            instance = new WifiMonitor(context, wifiContext);
        }
    }

    /**
     * 保存链接过的wifi bssid,一个ssid可以有多个AP
     *
     * @param wifiInfo wifi info
     */
    private void saveConnectedBssid(WifiInfo wifiInfo) {
        // Stores, in the private "connected_wifi" preferences, a comma-joined BSSID list under the
        // unquoted SSID key. For example, stored "aa:bb:cc:dd:ee:01" plus new "aa:bb:cc:dd:ee:02"
        // becomes "aa:bb:cc:dd:ee:01,aa:bb:cc:dd:ee:02". The duplicate test is a substring check
        // on that joined string. commit writes synchronously on the handler thread, and any
        // exception is only logged.
        String bssid = wifiInfo.getBSSID();
        String ssid = WifiMonitor.stripQuotes(wifiInfo.getSSID());
        if (ssid == null || ssid.isEmpty() || bssid == null || bssid.isEmpty()) {
            return;
        }

        try {
            SharedPreferences pre = context.getSharedPreferences("connected_wifi", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            String savedBssids = pre.getString(ssid, "");
            if (savedBssids != null && !savedBssids.isEmpty()) {
                if (savedBssids.contains(bssid)) {
                    return;
                }
                savedBssids += "," + bssid;
                editor.putString(ssid, savedBssids);
            } else {
                editor.putString(ssid, bssid);
            }
            editor.commit();
        } catch (Exception e) {
            AppLog.error(TAG, "get pre fail e:" + e.toString());
        }
    }

    /**
     * Runs on the handler thread for message 5. It copies each RTT distance and deviation onto the
     * cached WifiInfo2 found by exact BSSID key, and also onto connectedWifi when both BSSID and
     * SSID match ignoring case. Null entries and BSSIDs missing from the cache are skipped, and
     * the whole pass is skipped when the list is null or empty.
     */
    private void updateRttResults(List<RttResult> rttInfosList) {
        if(wifiContext.wifiStatus.wifiMap!=null && rttInfosList!=null && !rttInfosList.isEmpty()){
            synchronized (syncLock){
                int size=rttInfosList.size();
                for(int i=0;i<size;i++){
                    RttResult rttInfo=rttInfosList.get(i);
                    if(rttInfo!=null){
                        WifiInfo2 wifiInfo=wifiContext.wifiStatus.wifiMap.get(rttInfo.bssid);
                        if(wifiInfo!=null){
                            wifiInfo.setDistanceMm(rttInfo.distanceMm);
                            wifiInfo.setDistanceStdDevMm(rttInfo.distanceStdDevMm);
                            if(wifiContext.wifiStatus.connectedWifi!=null && wifiContext.wifiStatus.connectedWifi.bssid.equalsIgnoreCase(rttInfo.bssid) && wifiContext.wifiStatus.connectedWifi.ssid.equalsIgnoreCase(rttInfo.ssid)){
                                wifiContext.wifiStatus.connectedWifi.setDistanceMm(rttInfo.distanceMm);
                                wifiContext.wifiStatus.connectedWifi.setDistanceStdDevMm(rttInfo.distanceStdDevMm);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断时间戳距当前时间是否在给定间隔内
     *
     * @param time        时间戳
     * @param minInterval 最小扫描间隔
     * @return bool
     */
    private boolean isRecent(long time, long minInterval) {
        // True when time lies within minInterval of now on the elapsedRealtime clock, in either
        // direction. Example: now 100000, time 95000, interval 10000 gives |5000| <= 10000, so
        // true; with time 80000 the gap is 20000, so false.
        long current = SystemClock.elapsedRealtime();
        long srcTime = time;
        return Math.abs(current - srcTime) <= minInterval;
    }

    /**
     * Builds placeholder entries with level -1, not connected and frequency -1; only the BSSID and
     * SSID matter, since the result only records which APs were sent for ranging.
     */
    private List<WifiInfo2> toWifiAps(List<ScanResult> scanResults) {
        List<WifiInfo2> wifiAps = new ArrayList<WifiInfo2>();
        int size = scanResults.size();
        for (int i = 0; i < size; i++) {
            ScanResult sr = scanResults.get(i);
            WifiInfo2 wifiAp = new WifiInfo2(sr.BSSID, sr.SSID, -1, false, -1);
            wifiAps.add(wifiAp);
        }
        return wifiAps;
    }

    /**
     * 扫描wifi完成,判断自上次扫描后wifi热点的变化
     */
    private void handleScanDone(boolean updated) {
        // Runs on the handler thread for message 1. State 2 means the broadcast reported no new
        // results, so listeners get an empty list and the cache stays as it is. An empty scan
        // clears the cache and reports state 0 with an empty list.
        List<WifiInfo2> wifiInfos = new ArrayList<WifiInfo2>(5);
        if (!updated) {
            notifyScanDone(2, wifiInfos);
            return;
        }

        // Takes a fresh list, already filtered and ordered; it may also start asynchronous RTT
        // ranging as a side effect.
        List<WifiInfo2> wifiList = this.scanAvailableWifis();
        if (wifiList == null || wifiList.isEmpty()) {
            AppLog.warn(TAG, "getScanResults has none");
            //每次清空
            synchronized (syncLock) {
                wifiContext.wifiStatus.wifiMap.clear();
            }
            notifyScanDone(0, wifiInfos);
            return;
        }
        //配置的上报wifi个数
        int maxCount = NlpConfig.getMaxCount();
        // Built fully before the cache is touched, so the clear and putAll below replace the cache
        // in one step under syncLock.
        Map<String, WifiInfo2> map = new ConcurrentHashMap<String, WifiInfo2>();
        // find counts scanned APs already present in the previous cache.
        int find = 0;
        int unFind = 0;
        for (WifiInfo2 wifiInfo : wifiList) {
            map.put(wifiInfo.bssid, wifiInfo);
            if (wifiContext.wifiStatus.wifiMap.containsKey(wifiInfo.bssid)) {
                find++;
            }
            // Listeners get at most maxCount APs, taken in the order scanAvailableWifis produced;
            // the full list still goes into the cache.
            if (wifiInfos.size() < maxCount) {
                wifiInfos.add(wifiInfo);
            }
            // unFind is incremented for every AP, so it ends up as the total scanned count, not
            // the count of new APs.
            unFind++;
        }
        int wifiListState;
        // State 0 means fewer than a quarter of the scanned APs were in the previous cache.
        // Example: 8 APs with 1 known gives 1 < 2.0, so 0; with 2 known, 2 < 2.0 is false, so 1.
        // An empty previous cache always yields 0.
        if (find < unFind / 4.0f) {
            wifiListState = 0;
        } else {
            wifiListState = 1;
        }
        //每次清空
        synchronized (syncLock) {
            // wifiState is refreshed together with the map so readers holding syncLock see a
            // matching pair.
            wifiContext.wifiStatus.wifiMap.clear();
            wifiContext.wifiStatus.wifiMap.putAll(map);
            wifiContext.wifiStatus.wifiState = getWifiState();
        }

        // Listeners are notified outside syncLock, after the cache has been replaced, so a
        // listener that reads the cache sees this scan.
        notifyScanDone(wifiListState, wifiInfos);
        AppLog.debug(TAG, "handleWifiScanDone , wifiListState : " + wifiListState);
        //内存回收
        wifiList.clear();

    }
    /**
     * Picks the interval shouldScan compares against: NlpConfig.getScanTimeout() when the argument
     * is true, otherwise NlpConfig.getDelay().
     */
    private int getMinWifiCount(boolean connectedAndNolimit) {
        int n;
        if (connectedAndNolimit) {
            n = NlpConfig.getScanTimeout();
        } else {
            n = NlpConfig.getDelay();
        }

        return n;

    }

    /**
     * 获取wifi扫描结果
     */
    private List<WifiInfo2> scanAvailableWifis() {
        // Returns an empty, never null, list when LocationUtils.needScanWifi says no, when the
        // coarse location permission is missing, when reading the results throws, or when the
        // platform list is empty.
        List<WifiInfo2> wifiInfos = new ArrayList<WifiInfo2>();
        if (!LocationUtils.needScanWifi(context)) {
            AppLog.warn(TAG, "no need getAvailableWifis");
            return wifiInfos;
        }
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        List<ScanResult> wifiList = null;
        try {
            if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                wifiList = wifiManager.getScanResults();
            } else {
                AppLog.warn(TAG, "no permission to get scanresult!");
                return wifiInfos;
            }

        } catch (Exception e) {
            AppLog.error(TAG, "scanresult list e:" + e.toString());
            return wifiInfos;
        }
        if (wifiList == null || wifiList.isEmpty()) {
            AppLog.warn(TAG, "available wifis has none");
            return wifiInfos;
        }

        // Takes the connected BSSID and SSID under syncLock once, so the loop below compares
        // against one consistent pair without holding the lock.
        String cmb = null;
        String cmbSsid = null;
        synchronized (syncLock) {
            if (wifiContext.wifiStatus.connectedWifi != null && wifiContext.wifiStatus.connectedWifi.bssid != null) {
                cmb = wifiContext.wifiStatus.connectedWifi.bssid;
                cmbSsid = wifiContext.wifiStatus.connectedWifi.ssid;
            }
        }
        // Drops entries whose BSSID is one of the all-zero forms or the literal "restore" before
        // anything else sees them.
        for (ScanResult result : wifiList) {
            // 00:00:00:00:00:00 跳过 , restore wifi跳过
            if (!"00:00:00:00:00:00".equals(result.BSSID) && !"restore".equals(result.BSSID)
                    && !"000000000000".equals(result.BSSID) && !"00-00-00-00-00-00".equals(result.BSSID)) {
                // An AP is marked connected only when its BSSID matches ignoring case and its SSID
                // matches too, with two null SSIDs also counting as a match.
                boolean connected = false;
                //需确保bssid相等且ssid相等
                if (cmb != null && cmb.equalsIgnoreCase(result.BSSID) && ((cmbSsid != null && result.SSID != null && cmbSsid.equalsIgnoreCase(result.SSID)) || (cmbSsid == null && result.SSID == null))) {
                    connected = true;
                }
                WifiInfo2 wifiInfo = new WifiInfo2(result.BSSID, result.SSID, result.level, connected, result.frequency);
                // is80211mcResponder exists from API 23, so on older releases the RTT flag is left
                // at its default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    wifiInfo.setRtt(result.is80211mcResponder());
                }
                wifiInfos.add(wifiInfo);
            }
        }
        // Ordering happens before the list is returned, which is what lets handleScanDone keep the
        // first maxCount entries.
        LocationUtils.orderWifiList(wifiInfos);
        //只有android9及以上版本支持
        AppLog.debug(TAG, rttEnabled ? "run rtt":"not run rtt");
        if (rttEnabled) {
            WifiRttManager rttMgr = null;
            // The manager is looked up only on devices that report the RTT feature; any failure is
            // logged and ranging is skipped because rttMgr stays null.
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_RTT)) {
                try {
                    Object obj = context.getApplicationContext().getSystemService(Context.WIFI_RTT_RANGING_SERVICE);
                    if (obj instanceof WifiRttManager) {
                        rttMgr = (WifiRttManager) obj;
                        // isAvailable is called only on API 28 and up; older releases record RTT
                        // as unavailable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            rttAvailable = rttMgr.isAvailable();
                        } else {
                            rttAvailable = false;
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(TAG, "service rtt e:" + e.toString());
                }
            }

            if (rttMgr != null) {
                try {
                    // 回调直接在调用线程中执行
                    Executor ex = new Executor() {
                        // Runs each callback at once on whichever thread calls execute, so the
                        // callback below must not touch the cache directly; it posts to the
                        // handler instead.
                        public void execute(Runnable r) {
                            r.run();
                        }
                    };
                    // Sorting, filtering and selection work on the raw ScanResult list, not on the
                    // WifiInfo2 list built above.
                    LocationUtils.sortScanResults(wifiList);
                    List<ScanResult> filteredList = LocationUtils.filterRangedAps(wifiList, rangedAps);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Picks at most RangingRequest.getMaxPeers() APs, passing the connected
                        // BSSID and SSID to LocationUtils.selectRangingAps.
                        List<ScanResult> wifiReportList = LocationUtils.selectRangingAps(filteredList, RangingRequest.getMaxPeers(), cmb, cmbSsid);
                        filteredList.clear();
                        if (wifiReportList != null && wifiReportList.size() > 0) {
                            // Every five minutes (5 * 60 * 1000 = 300000 ms) the ranged set is
                            // emptied so the same APs can be ranged again; lastRangingTime moves
                            // only when a clear happens.
                            if (rangedAps != null && rangedAps.size() > 0 && SystemClock.elapsedRealtime() - lastRangingTime > 5 * 60 * 1000) {
                                rangedAps.clear();
                                lastRangingTime = SystemClock.elapsedRealtime();
                            }
                            // The selected APs are recorded before the request is sent, so the
                            // next scan's filterRangedAps excludes them even if ranging fails.
                            rangedAps.addAll(toWifiAps(wifiReportList));
                            RangingRequest.Builder builder = new RangingRequest.Builder();
                            builder.addAccessPoints(wifiReportList);
                            // Captured so the callback can map each result's MacAddress back to
                            // the scan's own BSSID string, which is the form used as the wifiMap
                            // key.
                            final List<ScanResult> finalReportList = wifiReportList;
                            final List<RttResult> rttInfosList = new ArrayList<RttResult>();
                            // The request is asynchronous; the callback may fire after this method
                            // has returned and after wifiList has been cleared.
                            rttMgr.startRanging(builder.build(), ex, new RangingResultCallback() {
                                @Override
                                public void onRangingFailure(int code) {
                                    // Turns the failure code into a log text; codes other than the
                                    // two known ones are logged with their number.
                                    String reason = "no case " + code;
                                    if (code == STATUS_CODE_FAIL) {
                                        reason = "code fail!";
                                    } else if (code == STATUS_CODE_FAIL_RTT_NOT_AVAILABLE) {
                                        reason = "rtt not being available!(" + rttAvailable + ")!";
                                    }

                                    AppLog.debug(TAG, "ranging fail case:" + reason);
                                }

                                @Override
                                public void onRangingResults(List<RangingResult> results) {
                                    // The result list is filled here and handed whole to the
                                    // handler as message 5, so the distances reach the cache on
                                    // the handler thread.
                                    AppLog.debug(TAG, "ranging results size:" + ((results != null) ? results.size() : "null"));
                                    try {
                                        if (results != null && !results.isEmpty()) {
                                            int n = results.size();
                                            for (int i = 0; i < n; i++) {
                                                RangingResult result = results.get(i);
                                                // Results whose MAC does not match any AP in the
                                                // request list are skipped by the check below.
                                                MacAddress macAddress = result.getMacAddress();
                                                String macAddr = null;
                                                String ssid = null;
                                                if (macAddress != null) {
                                                    String resultMac = macAddress.toString();
                                                    for (ScanResult sr : finalReportList) {
                                                        if (resultMac.equalsIgnoreCase(sr.BSSID)) {
                                                            macAddr = sr.BSSID;
                                                            ssid = sr.SSID;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (macAddr == null) {
                                                    continue;
                                                }
                                                // Failed ranging attempts are still recorded, with
                                                // both distances 0 and rttRanging false;
                                                // updateRttResults copies those zeros into the cache
                                                // as well.
                                                boolean status = (result.getStatus()
                                                        == RangingResult.STATUS_SUCCESS);
                                                int distanceMm = status ? result.getDistanceMm() : 0;
                                                int distanceStdDevMm = status ? result.getDistanceStdDevMm() : 0;

                                                RttResult rttInfos = new RttResult(macAddr, ssid, distanceMm, distanceStdDevMm, status);
                                                rttInfosList.add(rttInfos);
                                            }
                                            //异步操作
                                            Message message = handler.obtainMessage(5, rttInfosList);
                                            // Sent only when at least one result came back; an
                                            // exception while building the list is logged and
                                            // nothing is posted.
                                            handler.sendMessage(message);
                                        }
                                    } catch (Exception e) {
                                        AppLog.error(TAG, "ranging results e:" + e.toString());
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(TAG, "rtt ranging e:" + e.toString());
                }
            }
        }
        // Clears the list returned by getScanResults, after the ranging code has copied what it
        // needs.
        wifiList.clear();
        return wifiInfos;
    }

    /**
     * wifi 连接状态变化的时候除了通知，同时维护wifi连接状况
     */
    private void handleConnectivityChange() {
        // Runs on the handler thread for message 4. A null active network or a non-Wi-Fi active
        // network changes nothing. Otherwise a change in isConnected flips the shared connected
        // flag and posts message 2 or 3, so the same change arriving through NETWORK_STATE_CHANGED
        // is not handled twice.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo networkInfo = NetworkUtils2.getActiveNetworkInfo(context, connectivityManager);

        if (networkInfo != null) {
            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                return;
            }

            boolean isConnected = networkInfo.isConnected();

            if (connected != isConnected) {
                connected = isConnected;
                handler.sendEmptyMessage(connected ? 2 : 3);
            }
        }
    }

    /**
     * wifi连接的处理
     * 1,保存已经连接过的bssid-ssid
     * 2,通知wifi连接消息给监听者
     */
    private void handleConnected() {

        // Runs on the handler thread for message 2. It returns without notifying anyone when the
        // connection info, BSSID or SSID is null. The frequency comes from the cached scan map
        // when it has entries, otherwise from the live scan results, and stays -1 when no AP
        // matches both BSSID and SSID.
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo wifiManagerInfo = wifiManager.getConnectionInfo();
        if (wifiManagerInfo == null || wifiManagerInfo.getBSSID() == null || wifiManagerInfo.getSSID() == null) {
            return;
        }
        //保存已经连接过的bssid-ssid
        saveConnectedBssid(wifiManagerInfo);
        int frequency = -1;
        String ssid = WifiMonitor.stripQuotes(wifiManagerInfo.getSSID());
        Map<String, WifiInfo2> wifiMap = wifiContext.wifiStatus.wifiMap;
        if (wifiMap != null && !wifiMap.isEmpty()) {
            synchronized (syncLock) {
                // The cached reference is only used for the emptiness test; getWifiMap is read
                // under syncLock for the loop.
                wifiMap = wifiContext.wifiStatus.getWifiMap();
            }
            Iterator<Map.Entry<String, WifiInfo2>> iters = wifiMap.entrySet().iterator();
            while (iters.hasNext()) {
                Map.Entry<String, WifiInfo2> entry = iters.next();
                WifiInfo2 scanResult = entry.getValue();
                if (scanResult.bssid.equalsIgnoreCase(wifiManagerInfo.getBSSID()) && scanResult.ssid.equalsIgnoreCase(ssid)) {
                    frequency = scanResult.frequency;
                    break;
                }
            }
        } else {
            List<ScanResult> wifiList = null;
            try {
                if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    wifiList = wifiManager.getScanResults();
                } else {
                    AppLog.warn(TAG, "no permission to get scanresult!");
                }

            } catch (Exception e) {
                AppLog.error(TAG, "scanresult e:" + e.toString());
            }
            if (wifiList != null) {
                for (ScanResult scanedWifi : wifiList) {
                    if (scanedWifi.BSSID.equalsIgnoreCase(wifiManagerInfo.getBSSID()) && scanedWifi.SSID.equalsIgnoreCase(ssid)) {
                        frequency = scanedWifi.frequency;
                        break;
                    }
                }
            }
        }

        // connectedWifi is published under syncLock before listeners are called, so
        // scanAvailableWifis and updateRttResults see the new connection from then on.
        WifiInfo2 wifiInfo = new WifiInfo2(wifiManagerInfo.getBSSID(), ssid, wifiManagerInfo.getRssi(), true, frequency);
        synchronized (syncLock) {
            wifiContext.wifiStatus.connectedWifi = wifiInfo;
        }
        //通知wifi连接消息给监听者
        synchronized (this.listeners) {
            for (WifiListener listener : this.listeners) {
                listener.onConnected(wifiInfo);
            }
        }
    }

    /**
     * wifi断开连接的处理
     * 1.清除已连接的wifi信息
     * 2.通知wifi断开信息给每个监听者
     */
    private void handleDisconnected() {
        // Runs on the handler thread for message 3. Listeners are notified while both syncLock and
        // the listeners lock are held, and connectedWifi is cleared only after they return. When
        // no connection is stored, nothing is reported.
        synchronized (syncLock) {
            if (wifiContext.wifiStatus.connectedWifi != null) {
                synchronized (this.listeners) {
                    WifiInfo2 wifi = wifiContext.wifiStatus.getConnectedWifi();
                    if (wifi != null) {
                        for (WifiListener listener : this.listeners) {
                            listener.onDisconnected(wifi);
                        }
                    }
                }
                wifiContext.wifiStatus.connectedWifi = null;
            }
        }
    }

    /**
     * Prefers the cached scan map and falls back to a fresh scan only when the cache is empty.
     * With justOnce, SSIDs rejected by SsidUtils.isExcludedSsid are skipped. At most maxSize
     * entries are kept in source order; for example, with maxSize 3 and five sources of which the
     * second is excluded, the result is the 1st, 3rd and 4th.
     */
    public List<WifiInfo2> getWifiList(int maxSize, boolean justOnce) {
        List<WifiInfo2> results = new ArrayList<WifiInfo2>();
        //先使用缓存结果
        List<WifiInfo2> sources = null;
        Map<String, WifiInfo2> wifiMap = wifiContext.wifiStatus.wifiMap;
        if (wifiMap == null || wifiMap.isEmpty()) {
            sources = this.scanAvailableWifis();
        } else {
            sources = LocationUtils.toWifiList(wifiContext.wifiStatus.wifiMap);
        }

        if (sources == null || sources.size() <= 0) {
            sources.clear();
            return results;
        }
        // 过滤掉指定的ssid
        for (WifiInfo2 source : sources) {
            if (justOnce && SsidUtils.isExcludedSsid(source.ssid)) {
                continue;
            }
            if (results.size() < maxSize) {
                results.add(source);
            }
        }
        sources.clear();
        return results;
    }

    /**
     * wifi listener
     *
     * @param listener l
     */
    public void addListener(WifiListener listener) {
        // Listeners are called on the handler thread; adding the same listener twice makes it
        // receive each event twice.
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Read by scanAvailableWifis on the next scan; ranging already started is not affected.
     */
    public void setRttEnabled(boolean rttEnabled) {
        this.rttEnabled = rttEnabled;
    }

    /**
     * elapsedRealtime of the last updated scan broadcast, set by the receiver; any value <= 0 is
     * treated by shouldScan as no scan yet.
     */
    public long getLastScanTime() {
        return this.wifiContext.wifiStatus.updateTime;
    }

    /**
     * 注销 wifi listener
     *
     * @param listener l
     */
    public void removeListener(WifiListener listener) {
        // Removes one occurrence; removing an unknown listener does nothing.
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Sums two flags into 0, 1 or 2: Wi-Fi enabled adds 1, and scanning adds 1 unless Wi-Fi is off
     * and (on API 18+) always-on scanning is also off. So enabled gives 2, off with always-on
     * scanning gives 1, and fully off gives 0; before API 18 a disabled radio still gives 1.
     */
    public int getWifiState() {
        if (this.wifiManager == null) {
            this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        }
        int wifiState = this.wifiManager.isWifiEnabled() ? 1 : 0;
        int scanState;
        if (wifiState == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !this.wifiManager.isScanAlwaysAvailable()) {
            scanState = 0;
        } else {
            scanState = 1;
        }
        return wifiState + scanState;
    }

    /**
     * Reports a limited link in two cases. One is a DHCP gateway equal to either fixed address
     * below. The other is a getMeteredHint, looked up by reflection, that returns true while a
     * BSSID is present. If the reflective lookup or call fails, only the gateway test counts.
     */
    public boolean isNetworkLimited() {
        if (this.wifiManager == null) {
            this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        }

        boolean mobileNetworkLimited = false;
        WifiManager localWifiMgr = this.wifiManager;
        if (localWifiMgr != null) {
            DhcpInfo mDhcpInfo = localWifiMgr.getDhcpInfo();
            if (mDhcpInfo != null) {
                String routeIp = Formatter.formatIpAddress(mDhcpInfo.gateway);
                //手机热点的网关地址
                if ("192.168.43.1".equals(routeIp) || "172.20.10.1".equals(routeIp)) {
                    mobileNetworkLimited = true;
                }
            }
        }
        WifiInfo info = this.wifiManager.getConnectionInfo();

        boolean unMetered = false;
        Method getMeteredHint = ReflectUtils.getMethod("android.net.wifi.WifiInfo", "getMeteredHint");
        if (info != null && getMeteredHint != null) {
            Object obj = ReflectUtils.invoke(getMeteredHint, info, new Object[0]);
            String bssid = info.getBSSID();
            if (obj != null && !TextUtils.isEmpty(bssid)) {
                unMetered = (boolean) obj;
            }
        }
        if (!mobileNetworkLimited && !unMetered) {
            mobileNetworkLimited = false;
        } else {
            mobileNetworkLimited = true;
        }

        return mobileNetworkLimited;
    }

    /**
     * Returns true while the last scan time is within NlpConfig.getCacheDuration() of now, using
     * isRecent.
     */
    public boolean isScanExpired() {
        long delay = NlpConfig.getCacheDuration();
        return this.isRecent(this.getLastScanTime(), delay);
    }

    /**
     * True when Wi-Fi is enabled or, on API 18 and up, when always-on scanning is allowed with the
     * radio off.
     */
    public boolean isWifiScanAvailable() {
        if (this.wifiManager == null) {
            this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        }
        boolean available = this.wifiManager.isWifiEnabled();
        if (!available && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && this.wifiManager.isScanAlwaysAvailable()) {
            available = true;
        }
        return available;
    }

    /**
     * Returns false until a scan has been recorded. After that it returns whether the last scan
     * falls within the interval from getMinWifiCount, which uses the scan timeout while connected
     * on an unlimited link and the delay otherwise.
     */
    public boolean shouldScan() {
        long lastScanTime = this.getLastScanTime();
        if (lastScanTime <= 0L) {
            //尚未扫描过
            return false;
        }

        boolean recentScan = this.isRecent(getLastScanTime(), getMinWifiCount(connected && !isNetworkLimited()));
        return recentScan;

    }

    /**
     * Delegates to wifiStatus.reset under syncLock so it cannot interleave with a cache rebuild.
     */
    public void clearScanCache() {
        synchronized (syncLock) {
            wifiContext.wifiStatus.reset();
        }
    }


    /**
     * The handler must exist before the receiver is registered, because onReceive posts to it at
     * once. Calling this a second time does nothing until stop has run.
     */
    public synchronized void start2() {
        if (started) {
            return;
        }
        started = true;
        if (this.wifiManager == null) {
            this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        }

        if (this.connectivityManager == null) {
            this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // wifi状态消息在单独的线程中顺序处理
        handlerThread = new HandlerThread("wifimonitor");
        handlerThread.start();
        handler = new MonitorHandler(handlerThread.getLooper());
        IntentFilter filter = new IntentFilter("android.net.wifi.SCAN_RESULTS");
        filter.addAction(WifiRttManager.ACTION_WIFI_RTT_STATE_CHANGED);
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.wifiReceiver, filter);
        synchronized (syncLock) {
            wifiContext.wifiStatus.wifiState = getWifiState();
        }
    }

    /**
     * Returns the platform's startScan answer; an exception is swallowed and reported as false.
     * Results arrive later through the SCAN_RESULTS broadcast.
     */
    public boolean requestScan() {
        if (this.wifiManager == null) {
            this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        }
        AppLog.debug("WifiMonitor", "Wifi Scan started");
        boolean startScan = false;
        try {
            startScan = this.wifiManager.startScan();
        } catch (Exception e) {
            // 扫描失败时返回false
        }

        return startScan;
    }

    /**
     * Unregisters the receiver and quits the looper, dropping pending messages. Resetting started
     * lets a later start2 create a new thread and handler.
     */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        if (this.wifiReceiver != null) {
            // The receiver is unregistered and the handler thread is quit.
            this.context.unregisterReceiver(this.wifiReceiver);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        started = false;
    }

    /**
     * Does nothing while the cache already holds entries. Otherwise it fills the cache from a
     * fresh scan without notifying listeners; an empty scan just clears the map.
     */
    public void refreshScanResults() {
        Map<String, WifiInfo2> wifiMap = wifiContext.wifiStatus.wifiMap;
        if (wifiMap != null && !wifiMap.isEmpty()) {
            return;
        }
        List<WifiInfo2> scanedWifis = this.scanAvailableWifis();
        if (scanedWifis == null || scanedWifis.isEmpty()) {
            synchronized (syncLock) {
                wifiContext.wifiStatus.wifiMap.clear();
            }
            return;
        }

        // Filled outside the lock, then swapped into the shared map under syncLock in one clear
        // and putAll.
        wifiMap = new ConcurrentHashMap<String, WifiInfo2>();
        for (WifiInfo2 wifiInfo : scanedWifis) {
            wifiMap.put(wifiInfo.bssid, wifiInfo);
        }
        //每次清空
        synchronized (syncLock) {
            wifiContext.wifiStatus.wifiMap.clear();
            wifiContext.wifiStatus.wifiMap.putAll(wifiMap);
            wifiContext.wifiStatus.wifiState = getWifiState();
        }
    }

    //wifi监听
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        // Runs on the thread that delivers broadcasts and only records state or posts messages;
        // the slower work happens on the handler thread. For scan results, updateTime is moved
        // only when the broadcast says results were updated, with a missing extra counting as
        // updated. The connected check here shares the connected flag with
        // handleConnectivityChange, so the two paths post message 2 or 3 only when the state
        // actually changes.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.debug(TAG, "recive broadcast action:"+action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handler.sendEmptyMessage(4);
            } else if (action.equals("android.net.wifi.SCAN_RESULTS")) {
                boolean updated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, true);
                AppLog.debug("WifiMonitor", "recive Broadcast SCAN_RESULTS_AVAILABLE_ACTION,updated:" + updated);
                if (updated) {
                    long lastScanTime = SystemClock.elapsedRealtime();
                    wifiContext.wifiStatus.updateTime = lastScanTime;
                }
                Message msg = handler.obtainMessage(1, Boolean.valueOf(updated));
                handler.sendMessage(msg);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                boolean isConnected;
                if (networkInfo != null && networkInfo.isConnected()) {
                    isConnected = true;
                } else {
                    isConnected = false;
                }

                if (connected == isConnected) {
                    return;
                }
                connected = isConnected;
                handler.sendEmptyMessage(connected ? 2 : 3);
			} else if (WifiRttManager.ACTION_WIFI_RTT_STATE_CHANGED.equals(action)
                    && WifiMonitor.this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_RTT)) {
                try {
                    Object obj = WifiMonitor.this.context.getApplicationContext().getSystemService(Context.WIFI_RTT_RANGING_SERVICE);
                    if (obj instanceof WifiRttManager) {
                        WifiRttManager rttMgr = (WifiRttManager) obj;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            rttAvailable = rttMgr.isAvailable();
                        } else {
                            rttAvailable = false;
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(TAG, "service broad rtt e:" + e.toString());
                }
            }
        }
    };

    /**
     * Runs every message on the monitor thread's looper, so scan, connection and RTT updates never
     * run at the same time as each other.
     */
    private class MonitorHandler extends Handler {

        public MonitorHandler(Looper looper) {
            super(looper);
        }

        /**
         * The what values match those posted by the receiver, handleConnectivityChange and the RTT
         * callback; unknown codes are only logged.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    boolean updated = (boolean)msg.obj;
                    handleScanDone(updated);
                    break;
                case 2:
                    handleConnected();
                    break;
                case 3:
                    handleDisconnected();
                    break;
                case 4:
                    handleConnectivityChange();
                    break;
                case 5:
                    //for rtt infos
                    List<RttResult> rttInfosList=(List<RttResult>) msg.obj;
                    updateRttResults(rttInfosList);
                    break;
                default:
                    AppLog.warn("WifiMonitor", "unknown message type");
            }
        }
    };

    /**
     * wifi接口监听
     */
    public interface WifiListener {

        /**
         * 扫描完成的结果
         * @param wifiInfos wifi热点列表
         * @param wifiListState wifi列表状态
         */
        void onWifiScanDone(List<WifiInfo2> wifiInfos, int wifiListState);

        /**
         * wifi连接成功
         * @param wifiInfo wifi info
         */
        void onConnected(WifiInfo2 wifiInfo);

        /**
         * wifi断开
         * @param wifiInfo wifi info
         */
        void onDisconnected(WifiInfo2 wifiInfo);
    }

    /**
     * One ranging outcome for a single AP. It is an inner class, so each instance holds a
     * reference to its WifiMonitor. A failed attempt has rttRanging false and both distances 0.
     */
    public class RttResult {
        //Basic Service Set Identification
        public String bssid;
        public String ssid;
        //distance mm
        public int distanceMm = 0;
        //distance deviation mm
        public int distanceStdDevMm = 0;
        public boolean rttRanging = false;

        public RttResult(String bssid, String ssid, int distance, int distanceDeviation, boolean isRanging) {
            this.bssid = bssid;
            this.ssid = ssid;
            this.distanceMm = distance;
            this.distanceStdDevMm = distanceDeviation;
            this.rttRanging = isRanging;
        }

        @Override
        public String toString() {
            return "RttInfos{" +
                    "BSSID='" + bssid + '\'' +
                    ", SSID='" + ssid + '\'' +
                    ", distanceMm=" + distanceMm +
                    ", distanceStdDevMm=" + distanceStdDevMm +
                    ", isRttRanging=" + rttRanging +
                    '}';
        }
    }

}
