/*
 * Drives the cloud-settings path end to end. Host settings are seeded, the location SDK is
 * initialised in debug mode, and a broadcast announcing a connected Wi-Fi network triggers the
 * fetch. The test then waits up to ten seconds for the fetched "bt_c" value to show up in
 * NlpConfig, and checks that "s_f" was stored in the "configv1" shared preferences.
 */
package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.location.LocationTestEnv;
import com.xiaomi.location.nlp.NlpConfig;
import com.xiaomi.location.sdk.XiaomiLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Cloud settings: fetched when the network connects, then applied to the SDK's config. */
@RunWith(RobolectricTestRunner.class)
public class CloudManagerTest {

    @Test
    public void settingsFetchedOnConnectingReachTheSdk() throws Exception {
        LocationTestEnv env = new LocationTestEnv();
        XiaomiLocationManager manager = XiaomiLocationManager.getInstance();
        try {
            env.host.putSetting("s_f", "202401010000");
            env.host.putSetting("bt_c", "5");
            manager.init(env.app);
            manager.setDebug(true);
            env.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
                    ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
            // The condition never holds, so this only pauses for its 200 ms limit while the
            // connectivity broadcast is handled.
            LocationTestEnv.await(() -> false, 200);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            assertTrue(LocationTestEnv.await(() -> NlpConfig.getInstance().getBtCountLimit() == 5, 10000));
            assertEquals("202401010000", env.app.getSharedPreferences("configv1", 0).getString("s_f", null));
        } finally {
            // Debug mode is turned off and the singleton is uninitialised, so the next test finds
            // the manager as it was before.
            manager.setDebug(false);
            manager.unInit();
            env.close();
        }
    }
}
