/*
 * Holds the process-wide settings for location collection in a lazily created singleton. init
 * records the provider type and initializes QualityManager, so it should run before the other
 * parts of the collector read getProductType. Most getters return static fields that start at
 * built-in values and are overwritten when notifyUpdateConfig receives a map of settings. A few
 * values are fixed and no map entry changes them. The server address is chosen per call from the
 * device region.
 */
package com.xiaomi.location.collect;

import app.locator.NlpConfig.ProviderType;
import app.location.util.MapValues;
import app.device.RegionUtils;
import app.location.log.AppLog;

import android.content.Context;

import com.xiaomi.location.collect.quality.QualityManager;
import com.xiaomi.location.common.jni.JniCoder;

import java.util.Map;

public class CollectConfig {
    private static final long DEFAULT_COLLECT_FROM_GPS_INTERVAL = 10000;
    /**
     * Despite the DEFAULT_ prefix, the non-final fields are the live settings: notifyUpdateConfig
     * overwrites them and most getters read them, so every caller in the process shares one set of
     * values.
     */
    private static boolean DEFAULT_COLLECT_ANALYTICS_ENABLE = false;
    private static int DEFAULT_BT_COUNT_COLLECTOR_SELF = 20;
    private static boolean DEFAULT_COLLECT_METOK_QUALITY = false;
    private static boolean DEFAULT_COLLECT_SENSOR = false;
    private static boolean DEFAULT_COLLECT_USAGE = false;
    private static int DEFAULT_WIFI_COUNT_COLLECTOR_SELF = 30;
    private static int DEFAULT_WIFI_COUNT_FOR_COLLECTOR = 50;
    private static final int DEFAULT_ZDAO_MAX_ITEM = 30000;
    private static float DEFAULT_WIFI_SIMILAR_PER = 0.65f;
    private static boolean DEFAULT_FEATURE_COLLECT_GPS = false;
    private static boolean DEFAULT_FEATURE_COLLECT_NLP = false;
    private static boolean DEFAULT_FEATURE_COLLECT_NLP_INFO = false;
    /**
     * Both server addresses are stored encoded and decoded once, when the class loads;
     * getMetokServerUrl picks one of them on each call.
     */
    private static String DEFAULT_METOK_SERVER_URL = JniCoder.base64DecodeToString("aHR0cHM6Ly9tZXRvay5zeXMubWl1aS5jb20=");
    private static String DEFAULT_METOK_INTL_SERVER_URL = JniCoder.base64DecodeToString("aHR0cHM6Ly9tZXRvay5pbnRsLnhpYW9taS5jb20=");
    /**
     * The PREF_ constants are the map keys under which notifyUpdateConfig looks up each setting.
     */
    private static final String PREF_BT_COUNT_COLLECTOR_SEFSOURCE = "bt_col_self";
    private static final String PREF_COLLECT_METOK_QUALITY = "c_m_q";
    private static final String PREF_FEATURE_COLLECT_ANALYTICS = "f_ana_enable";
    private static final String PREF_FEATURE_NETWORK_LOCATION_INFO = "f_p_l_i";
    private static final String PREF_FEATURE_PASSIVE_GPS_LOCATION = "f_g_l";
    private static final String PREF_FEATURE_PASSIVE_LOCATION = "f_p_l";
    private static final String PREF_FEATURE_SENSOR_PRESSURE = "f_s_p";
    private static final String PREF_FEATURE_USAGE = "f_u";
    private static final String PREF_WIFI_COUNT_COLLECTOR_SEFSOURCE = "wifi_col_self";
    private static final String PREF_WIFI_COUNT_FOR_COLLECTOR = "w_c_f_c";
    private static final String PREF_WIFI_SIMILAR_PER = "per_wifi_similar";
    private static final String TAG = "CollectConfig";
    /**
     * volatile is what makes the double-checked locking in get() correct: without it another
     * thread could see a reference to an instance that is not fully constructed.
     */
    private static volatile CollectConfig sInstance;
    private static final Object singleLock = new Object();
    /**
     * Stays NONE until init is called.
     */
    private ProviderType mProductType = ProviderType.NONE;

    /**
     * The outer check avoids taking the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static CollectConfig get() {
        if (sInstance == null) {
            synchronized (singleLock) {
                if (sInstance == null) {
                    sInstance = new CollectConfig();
                }
            }
        }
        return sInstance;
    }

    private CollectConfig() {
    }

    public void init(Context context, ProviderType type) {
        this.mProductType = type;
        QualityManager.init(context);
    }

    public ProviderType getProductType() {
        return this.mProductType;
    }

    /**
     * Example: with the built-in values both passive sources are false, so this returns false
     * until an update sets f_g_l or f_p_l to true.
     */
    public boolean featureCollectEnabled() {
        return featureCollectLocation();
    }

    public boolean featureCollectLocation() {
        return featureCollectPassiveGpsLocation() || featureCollectPassiveLocation();
    }

    public boolean featureCollectPassiveLocation() {
        return DEFAULT_FEATURE_COLLECT_NLP;
    }

    public boolean featureCollectPassiveGpsLocation() {
        return DEFAULT_FEATURE_COLLECT_GPS;
    }

    public boolean featureCollectNetworkLocationInfo() {
        return DEFAULT_FEATURE_COLLECT_NLP_INFO;
    }

    public boolean featureCollectUsage() {
        return DEFAULT_COLLECT_USAGE;
    }

    public boolean featureCollectSensor() {
        return DEFAULT_COLLECT_SENSOR;
    }

    public boolean featureCollectMetokQuality() {
        return DEFAULT_COLLECT_METOK_QUALITY;
    }

    /**
     * Returns a fixed 10000; no config key changes it.
     */
    public long getCollectFromGpsInterval() {
        return 10000;
    }

    public int getWifiCountForCollector() {
        return DEFAULT_WIFI_COUNT_FOR_COLLECTOR;
    }

    public int getWifiCountCollectorSelf() {
        return DEFAULT_WIFI_COUNT_COLLECTOR_SELF;
    }

    public int getBTCountCollectorSelf() {
        return DEFAULT_BT_COUNT_COLLECTOR_SELF;
    }

    /**
     * Fixed cap of 30000; notifyUpdateConfig has no key for it.
     */
    public int getZDaoMaxItem() {
        return DEFAULT_ZDAO_MAX_ITEM;
    }

    /**
     * The region is checked on every call rather than cached, so the result follows whatever
     * RegionUtils reports at that moment.
     */
    public String getMetokServerUrl() {
        if (RegionUtils.isChinaRegion()) {
            return DEFAULT_METOK_SERVER_URL;
        }
        return DEFAULT_METOK_INTL_SERVER_URL;
    }

    public boolean getAnalyticsEnable() {
        return DEFAULT_COLLECT_ANALYTICS_ENABLE;
    }

    /**
     * Each setting passes its current value as the default, so a key the map lacks leaves that
     * setting unchanged. Example: a map holding only f_g_l = true turns
     * featureCollectPassiveGpsLocation, and with it featureCollectEnabled, to true and leaves
     * every other value as it was.
     */
    public void notifyUpdateConfig(Map<String, ?> data) {
        String keyGps = "f_g_l";
        DEFAULT_FEATURE_COLLECT_GPS = MapValues.getBoolean(data, keyGps, DEFAULT_FEATURE_COLLECT_GPS);
        String keyNlp = "f_p_l";
        DEFAULT_FEATURE_COLLECT_NLP = MapValues.getBoolean(data, keyNlp, DEFAULT_FEATURE_COLLECT_NLP);
        String keyNlpInfo = "f_p_l_i";
        DEFAULT_FEATURE_COLLECT_NLP_INFO = MapValues.getBoolean(data, keyNlpInfo, DEFAULT_FEATURE_COLLECT_NLP_INFO);
        String keyMetokQuality = PREF_COLLECT_METOK_QUALITY;
        DEFAULT_COLLECT_METOK_QUALITY = MapValues.getBoolean(data, keyMetokQuality, DEFAULT_COLLECT_METOK_QUALITY);
        String keyDefaultUsage = PREF_FEATURE_USAGE;
        DEFAULT_COLLECT_USAGE = MapValues.getBoolean(data, keyDefaultUsage, DEFAULT_COLLECT_USAGE);
        String keyDefaultSensor = PREF_FEATURE_SENSOR_PRESSURE;
        DEFAULT_COLLECT_SENSOR = MapValues.getBoolean(data, keyDefaultSensor, DEFAULT_COLLECT_SENSOR);
        String keyWifiCount = PREF_WIFI_COUNT_FOR_COLLECTOR;
        DEFAULT_WIFI_COUNT_FOR_COLLECTOR = MapValues.getInt(data, keyWifiCount, DEFAULT_WIFI_COUNT_FOR_COLLECTOR);
        String keyPerWifiSimilar = PREF_WIFI_SIMILAR_PER;
        DEFAULT_WIFI_SIMILAR_PER = MapValues.getFloat(data, keyPerWifiSimilar, DEFAULT_WIFI_SIMILAR_PER);
        String keyAnalyticsEnable = PREF_FEATURE_COLLECT_ANALYTICS;
        DEFAULT_COLLECT_ANALYTICS_ENABLE = MapValues.getBoolean(data, keyAnalyticsEnable, DEFAULT_COLLECT_ANALYTICS_ENABLE);
        String keyWifiSelfCount = "wifi_col_self";
        DEFAULT_WIFI_COUNT_COLLECTOR_SELF = MapValues.getInt(data, keyWifiSelfCount, DEFAULT_WIFI_COUNT_COLLECTOR_SELF);
        String keyBtSelfCount = "bt_col_self";
        DEFAULT_BT_COUNT_COLLECTOR_SELF = MapValues.getInt(data, keyBtSelfCount, DEFAULT_BT_COUNT_COLLECTOR_SELF);
        // These lines log the values after merging, not the raw entries, so a key missing from the
        // map shows the value that was kept.
        AppLog.debug(TAG, "key = f_g_l, value = " + DEFAULT_FEATURE_COLLECT_GPS);
        AppLog.debug(TAG, "key = f_p_l, value = " + DEFAULT_FEATURE_COLLECT_NLP);
        AppLog.debug(TAG, "key = f_p_l_i, value = " + DEFAULT_FEATURE_COLLECT_NLP_INFO);
        AppLog.debug(TAG, "key = c_m_q, value = " + DEFAULT_COLLECT_METOK_QUALITY);
        AppLog.debug(TAG, "key = f_u, value = " + DEFAULT_COLLECT_USAGE);
        AppLog.debug(TAG, "key = f_s_p, value = " + DEFAULT_COLLECT_SENSOR);
        AppLog.debug(TAG, "key = w_c_f_c, value = " + DEFAULT_WIFI_COUNT_FOR_COLLECTOR);
        AppLog.debug(TAG, "key = f_ana_enable, value = " + DEFAULT_COLLECT_ANALYTICS_ENABLE);
        AppLog.debug(TAG, "key = wifi_col_self, value = " + DEFAULT_WIFI_COUNT_COLLECTOR_SELF);
        AppLog.debug(TAG, "key = bt_col_self, value = " + DEFAULT_BT_COUNT_COLLECTOR_SELF);
    }

    /**
     * Hard-wired to true; no config key affects it.
     */
    public boolean getIfUseImei() {
        return true;
    }

    /**
     * Starts at 0.65 and can be replaced through the per_wifi_similar key.
     */
    public float getWifiSimilarPer() {
        return DEFAULT_WIFI_SIMILAR_PER;
    }
}
