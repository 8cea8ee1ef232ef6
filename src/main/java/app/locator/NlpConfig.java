/*
 * Holds process-wide location settings in static fields and does a one-time setup of the
 * telephony, HTTPS, connectivity, location cache, passive location and JniCoder helpers. configure
 * and the setters fill the static fields. init builds the single instance, whose constructor
 * initializes the helpers and then computes the debug and test flags from system properties.
 * getInstance returns null until init has run.
 */
package app.locator;

import app.location.cache.LocationInfo;
import app.cell.ConnectivityMonitor;
import app.cell.PassiveLocationMonitor;
import app.device.HttpsUtils;
import app.device.SystemPropUtils;
import app.device.TelephonyUtils;

import android.content.Context;

import com.xiaomi.location.common.jni.JniCoder;

public class NlpConfig {
    public static boolean debugMode = false;
    public static boolean testMode = false;
    public static boolean testUrlMode = false;
    private static NlpConfig instance = null;
    private static String appId = "";
    private static String appKey = "";
    private static String userId = "";
    private static ProviderType provider = ProviderType.NONE;
    private static long updateInterval = 1800000;
    private static boolean sdkTestEnabled = false;

    public enum ProviderType {
        NLP,
        FLP,
        SDK,
        TNLP,
        TFLP,
        NONE
    }

    public static NlpConfig getInstance() {
        return instance;
    }

    public static void setUpdateInterval(long interval) {
        updateInterval = interval;
    }

    public static void configure(ProviderType providerType, String id, String key) {
        provider = providerType;
        appId = id;
        appKey = key;
    }

    /**
     * Synchronized so that concurrent first calls create the instance and initialize the helpers
     * only once; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NlpConfig(context);
        }
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setSdkTest(boolean enabled) {
        sdkTestEnabled = enabled;
        // Recomputes the flags so the new value takes effect at once for the SDK provider.
        refreshFlags();
    }

    public static String getUserId() {
        return userId;
    }

    public static long getUpdateInterval() {
        return updateInterval;
    }

    public static int getConnectTimeout() {
        return 10000;
    }

    private NlpConfig(Context context) {
        TelephonyUtils.init(context);
        HttpsUtils.setContext(context);
        ConnectivityMonitor.init(context);
        LocationInfo.getInstance().init(context);
        PassiveLocationMonitor.init(context);
        JniCoder.initKeys(context);
        // Flags are computed last, after the helpers exist, using whatever provider configure set
        // before init.
        refreshFlags();
    }

    public static ProviderType getProvider() {
        return provider;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static long getCacheDuration() {
        return 600000L;
    }

    public static int getMaxCount() {
        return 20;
    }

    public static int getScanTimeout() {
        return 120000;
    }

    public static int getDelay() {
        return 5000;
    }

    /**
     * Only this method and the constructor update the flags, so changing the provider through
     * configure alone leaves debugMode as it was computed earlier.
     */
    public static void refreshFlags() {
        debugMode = resolveDebugMode();
        // For providers other than SDK, debugMode and testMode read the same property and so are
        // equal; testUrlMode makes CloudFetcher use its test base URL.
        testMode = SystemPropUtils.getBoolean("persist.sys.metoknlp.test", false);
        testUrlMode = SystemPropUtils.getBoolean("persist.sys.metoknlp.test_url", false);
    }

    // the SDK provider takes its debug flag from the host instead of the system property
    private static boolean resolveDebugMode() {
        if (provider == ProviderType.SDK) {
            return sdkTestEnabled;
        }
        return SystemPropUtils.getBoolean("persist.sys.metoknlp.test", false);
    }

    public void pause() {
        ConnectivityMonitor.getInstance().register();
        LocationInfo.getInstance().startAll();
        PassiveLocationMonitor.getInstance().startMonitoring();
    }

    public void resume() {
        ConnectivityMonitor.getInstance().unregister();
        LocationInfo.getInstance().stopAll();
        PassiveLocationMonitor.getInstance().stop();
    }
}
