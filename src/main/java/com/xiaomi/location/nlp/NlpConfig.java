/*
 * Holds the settings used across the location engine, in three layers. Fixed getters return
 * constants, static tunables are overwritten by loadConfig from a key map, and per-instance state
 * is set by initialize and the setters. Offline time, device time and the last provider are
 * persisted in the configv1 SharedPreferences, opened lazily by every accessor that needs them.
 * Those accessors fall back to a default, or do nothing, when the preferences cannot be opened.
 * The tunables are static, so they keep their defaults until loadConfig runs and then apply to
 * every caller.
 */
package com.xiaomi.location.nlp;

import android.content.Context;
import android.content.SharedPreferences;

import app.locator.NlpConfig.ProviderType;
import app.location.log.AppLog;
import app.location.util.MapValues;
import app.device.RegionUtils;
import com.xiaomi.location.common.jni.JniCoder;

import java.util.Map;

public class NlpConfig {
    private static final Object lock = new Object();
    private static NlpConfig instance = null;
    private Context context;
    /**
     * Stays NONE until initialize supplies a mode; LocationEngineThread calls init on the client
     * only when this is SDK.
     */
    private ProviderType locationMode = ProviderType.NONE;
    /**
     * setCoordinateSystem stores any string without checking it.
     */
    private String coordinateSystem = "wgs84";
    /**
     * These instance flags change only through their setters; loadConfig never touches them.
     */
    private boolean reportEnabled = true;
    private boolean sampleEnabled = true;
    private SharedPreferences prefs;
    /**
     * Each static below is passed as the fallback to its own MapValues lookup in loadConfig, so it
     * keeps its current value whenever that lookup falls back.
     */
    private static boolean passiveEnabled = true;
    private static String defaultProvider = "baidu";
    private static boolean fallbackEnabled = false;
    private static boolean fusionEnabled = false;
    private static boolean locationValidEnabled = true;
    private static int wifiCountLimit = 20;
    private static int btCountLimit = 20;
    private static boolean offlineLocationEnabled = false;
    private static boolean offlineLocationInDoze = false;
    private static int locationUpdateInterval = 1000;
    private static float wifiSimilarity = 0.65f;
    private static float gWifiSimilarity = 0.65f;
    private static long gMinScanTime = 5;
    private static long onlineLocationMax = 120000;
    /**
     * Decoded once at class load through JniCoder; getServerUrl chooses among the first three.
     */
    private static final String serverUrlOne = JniCoder.base64DecodeToString("aHR0cHM6Ly9tZXRvay5zeXMubWl1aS5jb20=");
    private static final String serverUrlTwo = JniCoder.base64DecodeToString("aHR0cHM6Ly9tZXRvay5pbnRsLnhpYW9taS5jb20=");
    private static final String serverUrlThree = JniCoder.base64DecodeToString("aHR0cDovL2MzLW1pdWktbWV0b2stc3RhZ2luZzAxLmJq");
    private static final String serverUrlFour = JniCoder.base64DecodeToString("aHR0cHM6Ly9tZXRvay5zeXMubWl1aS5jb20=");
    private static final String serverUrlFive = JniCoder.base64DecodeToString("aHR0cHM6Ly9tZXRvay5zeXMubWl1aS5jb20=");
    private static boolean gpsEnabled = false;
    private static boolean rttEnabled = false;
    private static boolean btEnabled = false;
    private static long btScanTime = 1800000;

    private NlpConfig() {
    }

    /**
     * Opens configv1 in private mode (0). Any failure, including a null context before initialize
     * has run, leaves prefs null so callers take their fallback path and later calls retry the
     * open.
     */
    private void openPrefs() {
        try {
            this.prefs = this.context.getSharedPreferences("configv1", 0);
        } catch (Exception ex) {
            AppLog.error("NLPConfig", "get pre fail e:" + ex.toString());
            this.prefs = null;
        }
    }

    /**
     * Double-checked lazy creation. The instance has no context until initialize runs, so the
     * preference-backed accessors return their fallbacks before that.
     */
    public static NlpConfig getInstance() {
        if (NlpConfig.instance == null) {
            synchronized (NlpConfig.lock) {
                if (NlpConfig.instance == null) {
                    NlpConfig.instance = new NlpConfig();
                }
            }
        }
        return NlpConfig.instance;
    }

    public int getWifiCountLimit() {
        return NlpConfig.wifiCountLimit;
    }

    /**
     * This getter and the other constant getters, such as getMaxSamples, getTimeoutMillis and
     * getMaxDistance, return fixed values that neither loadConfig nor the preferences change.
     */
    public long getLocationTimeout() {
        return 5000;
    }

    public float getWifiSimilarity() {
        return NlpConfig.wifiSimilarity;
    }

    public boolean isBtEnabled() {
        return NlpConfig.btEnabled;
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    public boolean isGpsEnabled() {
        return NlpConfig.gpsEnabled;
    }

    public boolean isSampleEnabled() {
        return this.sampleEnabled;
    }

    public boolean isRttEnabled() {
        return NlpConfig.rttEnabled;
    }

    public boolean isLocationValidEnabled() {
        return NlpConfig.locationValidEnabled;
    }

    /**
     * Stores the value under d_o_t with a synchronous commit; when the preferences cannot be
     * opened, the value is silently dropped. setLastLocationProvider and setDeviceTime follow the
     * same rule.
     */
    public void setOfflineTime(final long time) {
        if (this.prefs == null) {
            this.openPrefs();
        }
        if (this.prefs == null) {
            return;
        }
        final SharedPreferences.Editor edit = this.prefs.edit();
        edit.putLong("d_o_t", time);
        edit.commit();
    }

    /**
     * Must run before any preference-backed accessor can succeed; calling it again replaces the
     * context and mode and reopens the preferences.
     */
    public void initialize(final Context context, final ProviderType locationMode) {
        this.context = context;
        this.locationMode = locationMode;
        this.openPrefs();
    }

    public void setLastLocationProvider(final String provider) {
        if (this.prefs == null) {
            this.openPrefs();
        }
        if (this.prefs == null) {
            return;
        }
        final SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("l_n_l_p", provider);
        edit.commit();
    }

    /**
     * Every key is read with the current static value as its fallback, so a partial map changes
     * only what the lookups return for it. Because the fields are static, the result applies to
     * every caller of getInstance.
     */
    public void loadConfig(final Map<String, ?> map) {
        NlpConfig.passiveEnabled = MapValues.getBoolean(map, "f_p", NlpConfig.passiveEnabled);
        NlpConfig.defaultProvider = MapValues.getString(map, "n_l_p", NlpConfig.defaultProvider);
        NlpConfig.fallbackEnabled = MapValues.getBoolean(map, "f_m_s_l", NlpConfig.fallbackEnabled);
        NlpConfig.fusionEnabled = MapValues.getBoolean(map, "f_u", NlpConfig.fusionEnabled);
        NlpConfig.locationValidEnabled = MapValues.getBoolean(map, "u_l_v", NlpConfig.locationValidEnabled);
        NlpConfig.locationUpdateInterval = MapValues.getInt(map, "l_u_i", NlpConfig.locationUpdateInterval);
        NlpConfig.onlineLocationMax = MapValues.getLong(map, "t_loc_online_max", Long.valueOf(NlpConfig.onlineLocationMax));
        NlpConfig.wifiCountLimit = MapValues.getInt(map, "w_c", NlpConfig.wifiCountLimit);
        NlpConfig.btCountLimit = MapValues.getInt(map, "bt_c", NlpConfig.btCountLimit);
        NlpConfig.wifiSimilarity = MapValues.getFloat(map, "per_wifi_similar", NlpConfig.wifiSimilarity);
        NlpConfig.gWifiSimilarity = MapValues.getFloat(map, "per_g_wifi_similar", NlpConfig.gWifiSimilarity);
        NlpConfig.gMinScanTime = MapValues.getLong(map, "per_g_min_scan_time", Long.valueOf(NlpConfig.gMinScanTime));
        NlpConfig.offlineLocationEnabled = MapValues.getBoolean(map, "f_o_l", NlpConfig.offlineLocationEnabled);
        NlpConfig.offlineLocationInDoze = MapValues.getBoolean(map, "f_o_l_i_d", NlpConfig.offlineLocationInDoze);
        NlpConfig.gpsEnabled = MapValues.getBoolean(map, "gps_enable", NlpConfig.gpsEnabled);
        NlpConfig.rttEnabled = MapValues.getBoolean(map, "rtt_enable", NlpConfig.rttEnabled);
        NlpConfig.btEnabled = MapValues.getBoolean(map, "bt_enable", NlpConfig.btEnabled);
        NlpConfig.btScanTime = MapValues.getLong(map, "bt_scan_time", Long.valueOf(NlpConfig.btScanTime));
        // Logs the effective values after loading, whether each came from the map or kept its
        // previous value.
        AppLog.debug("NLPConfig", "key = f_p, value = " + NlpConfig.passiveEnabled);
        AppLog.debug("NLPConfig", "key = n_l_p, value = " + NlpConfig.defaultProvider);
        AppLog.debug("NLPConfig", "key = f_m_s_l, value = " + NlpConfig.fallbackEnabled);
        AppLog.debug("NLPConfig", "key = f_u, value = " + NlpConfig.fusionEnabled);
        AppLog.debug("NLPConfig", "key = u_l_v, value = " + NlpConfig.locationValidEnabled);
        AppLog.debug("NLPConfig", "key = l_u_i, value = " + NlpConfig.locationUpdateInterval);
        AppLog.debug("NLPConfig", "key = t_loc_online_max, value = " + NlpConfig.onlineLocationMax);
        AppLog.debug("NLPConfig", "key = w_c, value = " + NlpConfig.wifiCountLimit);
        AppLog.debug("NLPConfig", "key = bt_c, value = " + NlpConfig.btCountLimit);
        AppLog.debug("NLPConfig", "key = per_wifi_similar, value = " + NlpConfig.wifiSimilarity);
        AppLog.debug("NLPConfig", "key = f_o_l, value = " + NlpConfig.offlineLocationEnabled);
        AppLog.debug("NLPConfig", "key = f_o_l_i_d, value = " + NlpConfig.offlineLocationInDoze);
        AppLog.debug("NLPConfig", "key = gps_enable, value = " + NlpConfig.gpsEnabled);
        AppLog.debug("NLPConfig", "key = per_g_wifi_similar, value = " + NlpConfig.gWifiSimilarity);
        AppLog.debug("NLPConfig", "key = per_g_min_scan_time, value = " + NlpConfig.gMinScanTime);
        AppLog.debug("NLPConfig", "key = rtt_enable, value = " + NlpConfig.rttEnabled);
        AppLog.debug("NLPConfig", "key = bt_enable, value = " + NlpConfig.btEnabled);
        AppLog.debug("NLPConfig", "key = bt_scan_time, value = " + NlpConfig.btScanTime);
    }

    public void setReportEnabled(final boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public boolean isFusionEnabled() {
        return NlpConfig.fusionEnabled;
    }

    public void setDeviceTime(final long time) {
        if (this.prefs == null) {
            this.openPrefs();
        }
        if (this.prefs == null) {
            return;
        }
        final SharedPreferences.Editor edit = this.prefs.edit();
        edit.putLong("d_t", time);
        edit.commit();
    }

    public void setCoordinateSystem(final String coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

    public void setSampleEnabled(final boolean sampleEnabled) {
        this.sampleEnabled = sampleEnabled;
    }

    public boolean isPassiveEnabled() {
        return NlpConfig.passiveEnabled;
    }

    public boolean isFallbackEnabled() {
        return NlpConfig.fallbackEnabled;
    }

    public int getBtCountLimit() {
        return NlpConfig.btCountLimit;
    }

    public long getBtScanTime() {
        return NlpConfig.btScanTime;
    }

    public int getMaxSamples() {
        return 72;
    }

    /**
     * Returns 0 both when nothing was stored and when the preferences cannot be opened, so callers
     * cannot tell the two apart.
     */
    public long getOfflineTime() {
        if (this.prefs == null) {
            this.openPrefs();
        }
        if (this.prefs == null) {
            return 0L;
        }
        return this.prefs.getLong("d_o_t", 0L);
    }

    /**
     * Same fallback rules as getOfflineTime, reading the d_t value written by setDeviceTime.
     */
    public long getDeviceTime() {
        if (this.prefs == null) {
            this.openPrefs();
        }
        if (this.prefs == null) {
            return 0L;
        }
        return this.prefs.getLong("d_t", 0L);
    }

    /**
     * Falls back to the static defaultProvider, which starts as baidu and may have been replaced
     * through the n_l_p key. This happens both when the preferences are unavailable and when
     * l_n_l_p was never written.
     */
    public String getLastLocationProvider() {
        if (this.prefs == null) {
            this.openPrefs();
        }
        if (this.prefs == null) {
            return NlpConfig.defaultProvider;
        }
        return this.prefs.getString("l_n_l_p", NlpConfig.defaultProvider);
    }

    public int getLocationUpdateInterval() {
        return NlpConfig.locationUpdateInterval;
    }

    public int getMinLevel() {
        return 1;
    }

    public long getTimeoutMillis() {
        return 10000;
    }

    public int getMaxDistance() {
        return 550;
    }

    public String getCoordinateSystem() {
        return this.coordinateSystem;
    }

    public int getMaxScanCount() {
        return 30;
    }

    public int getMaxBufferSize() {
        return 20000;
    }

    public int getMaxRetryCount() {
        return 7;
    }

    public int getMaxCacheSize() {
        return 500;
    }

    /**
     * The testUrlMode flag on app.locator.NlpConfig takes priority over region. Otherwise
     * China-region devices get the first decoded address and all others the second.
     */
    public String getServerUrl() {
        if (app.locator.NlpConfig.testUrlMode) {
            return NlpConfig.serverUrlThree;
        }
        if (RegionUtils.isChinaRegion()) {
            return NlpConfig.serverUrlOne;
        }
        return NlpConfig.serverUrlTwo;
    }

    public String getDefaultProvider() {
        return NlpConfig.defaultProvider;
    }

    public boolean isOfflineLocationEnabled() {
        return NlpConfig.offlineLocationEnabled;
    }

    public boolean isOfflineLocationInDoze() {
        return NlpConfig.offlineLocationInDoze;
    }

    /**
     * Returns NONE until initialize has run.
     */
    public ProviderType getLocationMode() {
        return this.locationMode;
    }

    public long getMinInterval() {
        return 1000;
    }

    public long getOnlineLocationMax() {
        return NlpConfig.onlineLocationMax;
    }
}
