/*
 * Drives network location requests: each request checks that location is allowed and a network
 * exists, refreshes Wi-Fi, cell and Bluetooth data, snapshots the shared LocationInfo, resolves it
 * through NetworkLocationManager2 and reports valid fixes to the LocationCallback. When a Wi-Fi
 * scan must finish first, the request stops with wifiScanPending set and a timer armed, and scan
 * completion or timer expiry re-enters requestLocation. Repeats run as handler message 1 delayed
 * by interval. init2 and uninit start and stop the timer and, in NLP or TNLP mode, the
 * LocationManagerProxy.
 */
package com.xiaomi.location.nlp.client;

import app.locator.NlpConfig.ProviderType;
import app.location.cache.BtStatus;
import app.location.cache.LocationInfo;
import app.location.cache.LocationRecord;
import app.location.cache.WifiInfo2;
import app.cell.BtManager;
import app.cell.CellMonitor;
import app.cell.ConnectivityMonitor;
import app.cell.WifiMonitor;
import app.device.LocationFilter;
import app.device.LocationUtils;
import app.device.LooperTimer;
import app.device.NetworkUtils2;
import app.location.log.AppLog;
import com.xiaomi.location.nlp.NlpConfig;
import com.xiaomi.location.nlp.UsageStatistics;
import com.xiaomi.location.nlp.offline.OfflineLocationProvider;
import com.xiaomi.location.nlp.online.GpsLocationManager;
import com.xiaomi.location.nlp.online.LocationServer;
import com.xiaomi.location.nlp.online.LocationVerifyManager;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LocationEngine {

    private static final String TAG = "LocationEngine";
    /**
     * Static, so shared by all engines; set to 1 once a request passes its checks, 2 after the
     * resolver returns and 3 after any repeat is scheduled.
     */
    private static int engineState = -1;
    /**
     * Repeat delay in milliseconds for message 1; zero or less means no repeat.
     */
    long interval;
    private final Context context;
    private LocationCallback listener;
    Handler handler;
    private LooperTimer wifiTimer;
    private LocationManager systemLocationManager;
    private NetworkLocationManager2 locationResolver;
    /**
     * Set by startWifiScan; scan completion and timeout re-run the request only while it is true,
     * and each clears it first.
     */
    private boolean wifiScanPending;
    private String requestTag;
    private WifiMonitor.WifiListener scanListener;
    /**
     * Latches: once isProvisioned returns true it is not queried again.
     */
    private boolean provisioned = false;
    private Runnable scanTimeoutTask = new EngineTickRunnable(this);
    Handler.Callback messageCallback = new EngineMessageCallback(this);


    public LocationEngine(Context context, Looper looper,
                          LocationCallback listener) {
        this.context = context;
        this.listener = listener;
        if (scanListener == null) {
            // Registered before the handler exists; a scan result arriving in between is dropped
            // by the listener's null check.
            scanListener = new WifiScanListener();
            WifiMonitor.getInstance().addListener(scanListener);
        }
        LocationVerifyManager.init(context);
        LocationCacheWrapper.init(context, looper);
        GpsLocationManager.getInstance().init(context);
        // offline init
        OfflineLocationProvider.getInstance(context, looper).start3();

        this.systemLocationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        wifiTimer = new LooperTimer(looper, scanTimeoutTask);
        handler = new Handler(looper, messageCallback);
        this.locationResolver = new NetworkLocationManager2(this.context);
    }

    private class WifiScanListener implements WifiMonitor.WifiListener {

        @Override
        public void onConnected(WifiInfo2 wifiInfo) {
        }

        @Override
        public void onDisconnected(WifiInfo2 wifiInfo) {
        }

        @Override
        public void onWifiScanDone(List<WifiInfo2> scanResults, int resultCode) {
            if (handler != null) {
                // Posts message 3 carrying the result code, so the result is handled on the
                // engine's looper thread.
                handler.obtainMessage(3,
                        resultCode).sendToTarget();
            }
        }
    }

    private void onWifiScanDown(int resultCode) {
        AppLog.debug(TAG, "Wifi Scan Down");

        cancelWifiTimer();

        if (wifiScanPending) {
            wifiScanPending = false;
            // Re-enters with force and wifiScan false; a resultCode of 2 makes requestLocation
            // skip checkLocationInfo and go straight to the snapshot.
            requestLocation(interval, false, false, resultCode, forceRefresh);
        }
    }

    /**
     * Kept from requestLocationWithTag so scan-done and timeout re-entries pass the same value as
     * checkLocationInfo's first flag.
     */
    boolean forceRefresh = false;

    final void requestLocation(long interval, boolean force, boolean wifiScan, int resultCode, boolean forceRefresh) {

        if (this.handler == null) {
            AppLog.error(TAG, "requestLocation failed");
            return;
        }

        // Drops any queued repeat so an earlier one does not fire alongside the one this call may
        // schedule.
        this.handler.removeMessages(1);
        this.interval = interval;

        if (!provisioned) {
            provisioned = LocationUtils.isProvisioned(context);
        }

        // In SDK mode only the system location switch matters; otherwise the network provider must
        // be enabled and the device provisioned.
        if (ProviderType.SDK == NlpConfig.getInstance().getLocationMode()) {
            if (!LocationUtils.isLocationEnabled(context)) {
                AppLog.info(TAG,
                        "cannot get current Location, cause disabled(sdk)");
                return;
            }
        } else {
            if (!systemLocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || !provisioned) {
                AppLog.info(TAG,
                        "cannot get current Location, cause disabled or not provisioned");
                return;
            }
        }

        if (!ConnectivityMonitor.getInstance().isNetworkAvailable()) {
            AppLog.info(TAG, "cannot get current Location, cause no network");
            // With no network the request is retried after interval when repeating is on, instead
            // of being dropped.
            if (this.interval > 0) {
                this.handler.sendMessageDelayed(this.handler
                        .obtainMessage(1), this.interval);
            }
            return;
        }

        engineState = 1;
        // Copied before checkLocationInfo, which may start a Bluetooth scan, and set on the
        // snapshot afterwards.
        BtStatus btStatus = LocationInfo.getInstance().btStatus.clone();
        boolean checked;
        // Example: a scan started here makes checkLocationInfo return false and this method
        // return; onWifiScanDown later re-enters with the scan's code, and code 2 skips this
        // block; after a timeout force is true, so the retry branch clears the cache and goes on.
        if (resultCode != 2 || wifiScan) {
            checked = checkLocationInfo(force, wifiScan, forceRefresh);
            if (!checked) {
                AppLog.debug(TAG, "wifi not refresh, wait wifi scan");
                return;
            }
        }

        LocationInfo info = getCurrentSnapshot();

        info.setBtStatus(btStatus);
        // No cell and no Wi-Fi means nothing to resolve; this return also skips scheduling a
        // repeat.
        if (info == null
                || (!info.cellStatus.hasCell() && !info.wifiStatus.hasWifi())) {
            UsageStatistics.getInstance(context).recordNoSignal();
            return;
        }

        Location currentLocation = locationResolver.getCurrentLocation(requestTag, info);
        engineState = 2;
        // Only fixes passing LocationFilter for the configured coordinate system are reported, but
        // the repeat is scheduled either way.
        if (LocationFilter.isValid(currentLocation, NlpConfig.getInstance().getCoordinateSystem())) {
            LocationRecord record = new LocationRecord(currentLocation, info, requestTag);
            reportLocation(record);
        }
        if (this.interval > 0) {
            AppLog.debug(TAG, "requestLocation repeat interval time:" + this.interval);
            this.handler.sendMessageDelayed(this.handler
                    .obtainMessage(1), this.interval);
        }
        engineState = 3;
    }

    private void reportLocation(LocationRecord record) {
        Location currentLocation = record.getLocation();
        if (this.listener != null) {
            AppLog.debug(TAG, "report position");
            // Sends a copy, so the listener cannot change the record's Location.
            this.listener.onLocationChanged(new Location(currentLocation));
        } else {
            AppLog.error(TAG, "report position failed : no callback");
        }
    }

    static void notifyWifiScanDown(LocationEngine engine, int resultCode) {
        engine.onWifiScanDown(resultCode);
    }

    /**
     * retry, must and first receive requestLocation's force, wifiScan and forceRefresh. Returns
     * false only when shouldScan is false, first is true, retry is false and a scan is available;
     * a scan is then started and the caller waits for it. Every other path returns true after
     * refreshing or clearing cached scan results and checking cells as allowed.
     */
    private boolean checkLocationInfo(boolean retry, boolean must, boolean first) {

        boolean freshWifi = WifiMonitor.getInstance().shouldScan();

        boolean isBtEnabled = BtManager.getInstance()
                .isBtEnabled();
        // Starts a Bluetooth scan when configuration allows Bluetooth and the adapter is available
        // but isBtEnabled reports false.
        if (NlpConfig.getInstance().isBtEnabled() && BtManager.getInstance().isAvailable() && !isBtEnabled) {
            BtManager.getInstance().startScan(false);
        }

        if (freshWifi) {
            AppLog.debug(TAG, "checkLocationInfo, Wifi Fresh");
            if (!LocationUtils.isCellEnabled(context)) {
                return true;
            }
        } else {
            // With first false, cached results are refreshed or cleared by isScanExpired, cells
            // are checked, and a scan is started only when must is set, without waiting for it.
            if (!first) {
                boolean isWifiAvailable = WifiMonitor.getInstance().isScanExpired();
                AppLog.debug(TAG, "checkLocationInfo, isFirstLocation, isWifiAvailable = " + isWifiAvailable);
                if (isWifiAvailable) {
                    WifiMonitor.getInstance().refreshScanResults();

                } else {
                    WifiMonitor.getInstance().clearScanCache();
                }

                if (LocationUtils.isCellEnabled(context))
                    checkCellInfo();
                if (must) {
                    boolean scanNow = startWifiScan();
                    AppLog.debug(TAG, "checkLocationInfo, first location Wifi Scan " + scanNow);
                }

                return true;
            } // first ==false

            // After a scan timeout the old results are dropped and the request proceeds on cell
            // data alone.
            if (retry) {
                AppLog.debug(TAG, "checkLocationInfo, Wifi scanTimeout");
                WifiMonitor.getInstance().clearScanCache();
                if (!LocationUtils.isCellEnabled(context)) {
                    return true;
                }

            } else {
                if (WifiMonitor.getInstance().isWifiScanAvailable()) {
                    boolean scanNow = startWifiScan();
                    AppLog.debug(TAG, "checkLocationInfo, Wifi Scan " + scanNow);
                    return false;
                } else {
                    AppLog.debug(TAG, "checkLocationInfo, Wifi disabled");
                    WifiMonitor.getInstance().clearScanCache();

                    if (!LocationUtils.isCellEnabled(context)) {
                        return true;
                    }
                }
            }
        }

        // Reached when shouldScan is true or Wi-Fi is unusable, in each case with cells enabled.
        checkCellInfo();

        return true;
    }

    private void cancelWifiTimer() {
        this.wifiTimer.cancel();
    }

    private LocationInfo getCurrentSnapshot() {
        // Works on a clone so later changes to the shared LocationInfo do not alter the data being
        // resolved; with no Wi-Fi but scanning available, cached results are refreshed and it is
        // cloned again.
        LocationInfo locationInfo = LocationInfo.getInstance().clone();
        WifiMonitor wm = WifiMonitor.getInstance();
        UsageStatistics.getInstance(context).recordSnapshot();
        if (locationInfo != null
                && !locationInfo.wifiStatus.hasWifi()
                && (wm != null && wm.isWifiScanAvailable())) {
            UsageStatistics.getInstance(context).recordWifiRefresh();
            WifiMonitor.getInstance().refreshScanResults();
            locationInfo = LocationInfo.getInstance().clone();
        }

        return locationInfo;
    }

    final void onWifiScanTimeout() {
        AppLog.info(TAG, "Wifi Scan timeout");
        cancelWifiTimer();
        UsageStatistics.getInstance(context).recordScanTimeout();

        if (wifiScanPending) {//wifi scan时timeout
            wifiScanPending = false;
            // force true sends checkLocationInfo down its retry branch when first is set.
            requestLocation(interval, true, false, -1, forceRefresh);
        }
    }

    private void startWifiTimer() {
        this.wifiTimer.schedule(NlpConfig.getInstance().getLocationTimeout());
    }

    private boolean startWifiScan() {
        // Sets the flag and re-arms the timer before requesting, whatever requestScan returns;
        // callers only log that value.
        this.wifiScanPending = true;
        cancelWifiTimer();
        startWifiTimer();
        UsageStatistics.getInstance(context).recordScanStart();
        return WifiMonitor.getInstance().requestScan();
    }

    private void checkCellInfo() {
        // Cells are forced only when stale and airplane mode is off; in airplane mode refreshCells
        // is called instead.
        if (!CellMonitor.getInstance().isCellFresh()
                && !NetworkUtils2.isAirplaneModeOn(context)) {
            AppLog.debug(TAG, "checkLocationInfo, cell not Fresh, force get");
            CellMonitor.getInstance().getCurrentCell(true);
        } else if (NetworkUtils2.isAirplaneModeOn(context)) {
            AppLog.debug(TAG, "checkLocationInfo, airplan mode, cannot get cell");
            CellMonitor.getInstance().refreshCells();
        } else {
            AppLog.debug(TAG, "checkLocationInfo, cell Fresh");
        }
    }

    public interface LocationCallback {
        void onLocationChanged(Location location);
    }

    public String reverseGeocode(double latitude, double longitude,
                                 int maxResults, List<Address> addrs) {
        // Delegates with this engine's context and returns the result unchanged.
        return LocationServer.getFromLocation(this.context, latitude,
                longitude, maxResults, addrs);
    }

    public void uninit() {

        AppLog.debug(TAG, "location engine uninit");
        wifiScanPending = false;
        // Clearing the flag and the repeat stops scan completion, timeout or a queued message from
        // restarting a request.
        this.handler.removeMessages(1);

        if (this.wifiTimer != null)
            this.wifiTimer.stop();

        // The proxy runs only in NLP and TNLP modes, matching init2 and pause.
        if (ProviderType.NLP == NlpConfig.getInstance().getLocationMode() || ProviderType.TNLP == NlpConfig.getInstance().getLocationMode()) {
            LocationManagerProxy.getInstance(this.context)
                    .stop();
        }
    }

    public void init2(long protocolTtl) {
        AppLog.debug(TAG, "location engine init");
        // Only stores the interval; no request or repeat is scheduled here.
        this.interval = protocolTtl;
        this.wifiScanPending = false;

        if (this.wifiTimer != null)
            this.wifiTimer.start();

        if (ProviderType.NLP == NlpConfig.getInstance().getLocationMode() || ProviderType.TNLP == NlpConfig.getInstance().getLocationMode()) {
            LocationManagerProxy.getInstance(this.context)
                    .start();
        }
    }

    public void requestLocationWithTag(long ttl, boolean scanWifi, String tag, boolean forceRefresh) {
        // Stored so the scan-done and timeout re-entries reuse the same flag and tag.
        this.forceRefresh = forceRefresh;
        this.requestTag = tag;
        requestLocation(ttl, false, scanWifi, -1, forceRefresh);
    }

    /**
     * Cancels the queued repeat and stores the new interval without rescheduling, so repeats stay
     * off until the next request.
     */
    public void pause(long listengerTTL) {
        this.handler.removeMessages(1);
        this.interval = listengerTTL;
        if (ProviderType.NLP == NlpConfig.getInstance().getLocationMode() || ProviderType.TNLP == NlpConfig.getInstance().getLocationMode()) {
            LocationManagerProxy.getInstance(this.context)
                    .onConfigChanged();
        }
    }

}
