/*
 * Checks that BtManager, started while Bluetooth is off, starts a discovery once the adapter is
 * turned on and one update interval has passed on the main looper. The test environment is closed
 * in finally, so a failed assertion does not carry it into later tests.
 */
package app.cell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import app.location.cache.LocationInfo;
import app.locator.NlpConfig;

import com.xiaomi.location.LocationTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** While started, Bluetooth is rediscovered every update interval. */
@RunWith(RobolectricTestRunner.class)
public class BtManagerTest {

    @Test
    public void startedWithBluetoothOffDiscoversOnceItIsTurnedOn() throws Exception {
        LocationTestEnv env = new LocationTestEnv();
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(false);
            BtManager.init(env.app, LocationInfo.getInstance());
            BtManager.getInstance().start();

            shadowOf(adapter).setEnabled(true);
            // Advancing by exactly NlpConfig's update interval gives BtManager one chance to
            // rediscover, and it comes after the adapter was enabled again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NlpConfig.getUpdateInterval()));
            assertTrue(adapter.isDiscovering());
        } finally {
            env.close();
        }
    }
}
