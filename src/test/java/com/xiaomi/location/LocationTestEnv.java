/*
 * Builds the common phone state for the location tests in its constructor. First it nulls cached
 * singletons by reflection, then grants permissions, turns location and Wi-Fi on and reports a
 * connected Wi-Fi network. It then loads LocationHost with three access points and two places,
 * starts it, and publishes its address under the "location.server" system property. Tests feed
 * Wi-Fi scans through see and scan and wait on asynchronous results with await. Each test must
 * call close so the host stops and the property is cleared before the next environment is built.
 */
package com.xiaomi.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.location.LocationHost;

/**
 * A phone for the location tests: location on, permissions granted, Wi-Fi connected, the location
 * server stand-in on loopback with a few access points and places in Beijing. The SDK's process
 * singletons are cleared first, as a new process would have them.
 */
public final class LocationTestEnv {
    /**
     * The three access points the host can locate; tests pass them to see or scan.
     */
    public static final String[] AP = {"00:11:22:33:44:01", "00:11:22:33:44:02", "00:11:22:33:44:03"};
    /**
     * LAT and LON form the reference fix; the middle access point and the first place sit exactly
     * here.
     */
    public static final double LAT = 39.9087;
    public static final double LON = 116.3975;
    /**
     * Every class listed here has its static self-typed fields nulled by the constructor, so each
     * test builds fresh instances.
     */
    private static final String[] SINGLETONS = {
            "com.xiaomi.location.sdk.XiaomiLocationManager", "com.xiaomi.location.nlp.NlpManager",
            "app.locator.NlpConfig", "com.xiaomi.location.nlp.NlpConfig", "app.location.cache.LocationInfo",
            "app.cell.WifiMonitor", "app.cell.CellMonitor", "app.cell.BtManager", "app.cell.ConnectivityMonitor",
            "app.cell.PassiveLocationMonitor", "app.cloud.CloudManager", "com.xiaomi.location.collect.CollectConfig",
            "com.xiaomi.location.collect.CollectManager", "com.xiaomi.location.collect.LocationInfoCollector",
            "com.xiaomi.location.collect.LocationUsage", "com.xiaomi.location.collect.quality.QualityManager",
            "com.xiaomi.location.collect.sensor.SensorManager", "com.xiaomi.location.nlp.UsageStatistics",
            "com.xiaomi.location.nlp.LocationRecordStore", "com.xiaomi.location.nlp.client.LocationCacheWrapper",
            "com.xiaomi.location.nlp.offline.OfflineLocationProvider", "com.xiaomi.location.nlp.online.GpsLocationManager",
            "com.xiaomi.location.nlp.online.LocationVerifyManager", "app.location.db.LocationDbHelper",
            "com.xiaomi.location.collect.dao.CollectDataHelper", "com.xiaomi.location.nlp.offline2.OfflineDataHelper"};

    public final Application app = RuntimeEnvironment.getApplication();
    public final LocationHost host = new LocationHost();

    public LocationTestEnv() throws Exception {
        // Class.forName throws if a listed name is not on the classpath, which fails the whole
        // constructor.
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only static, non-final fields typed as the class itself are cleared, which are
                // the fields holding a shared instance; finals and other statics are left alone.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // 3 is the high-accuracy location mode.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, 3);
        Settings.Secure.putInt(app.getContentResolver(), "device_provisioned", 1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected Wi-Fi, so connectivity checks made before
        // contacting the host pass.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        wifi().setWifiEnabled(true);
        for (int i = 0; i < AP.length; i++) {
            // Points are spaced 0.001° in latitude around LAT: i = 0, 1, 2 give LAT − 0.001, LAT
            // and LAT + 0.001, all at LON, so their mean is exactly LAT.
            host.addAccessPoint(AP[i], LAT + (i - 1) * 0.001, LON);
        }
        host.addPlace(new LocationHost.Place("Tiananmen", LAT, LON, "China", "Beijing", "Beijing", "Dongcheng",
                "Donghuamen", "Chang'an Avenue", "1", "010", "110101"));
        host.addPlace(new LocationHost.Place("Wangfujing", 39.9139, 116.4103, "China", "Beijing", "Beijing",
                "Dongcheng", "Wangfujing", "Wangfujing Street", "138", "010", "110101"));
        // host.start returns the address to reach it, and it is stored for the rest of the test;
        // close removes it.
        System.setProperty("location.server", host.start());
    }

    public WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** The access points the phone's Wi-Fi sees. */
    public void see(String... bssids) {
        // Every result has the same SSID, security, −50 dBm level and 2412 MHz frequency, so only
        // the BSSIDs tell them apart.
        List<ScanResult> results = new ArrayList<>();
        for (String bssid : bssids) {
            results.add(ShadowScanResult.newInstance("lab", bssid, "[WPA2]", -50, 2412));
        }
        // This replaces any earlier results, and calling it with no BSSIDs leaves an empty scan.
        shadowOf(wifi()).setScanResults(results);
    }

    /** The phone sees these access points, and the system announces a finished scan. */
    public void scan(String... bssids) {
        see(bssids);
        // Setting results alone announces nothing, so the finished-scan broadcast with
        // EXTRA_RESULTS_UPDATED true is sent, and idling the main looper delivers it.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                .putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The deadline uses wall-clock time, so ShadowSystemClock.advanceBy does not shorten it. A
        // timeout of zero or less skips the loop and returns false without checking.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check so that posted callbacks run, and the 20 ms
            // sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Stops the host and clears the property set by the constructor; every test's tearDown calls
     * it.
     */
    public void close() {
        host.stop();
        System.clearProperty("location.server");
    }
}
