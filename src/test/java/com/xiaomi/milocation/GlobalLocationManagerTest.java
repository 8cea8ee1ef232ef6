/*
 * Checks that GlobalLocationManager asks the location SDK for the current fix, keeps that fix, and
 * hands an address to the caller's callback. The fix comes from a location test environment that
 * answers a Wi-Fi scan. setUp clears the manager's static fix and its private static init flag
 * through reflection, so no fix or init state from an earlier test carries over. tearDown
 * uninitializes the SDK singleton and closes the environment.
 */
package com.xiaomi.milocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Location;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.location.LocationTestEnv;
import com.xiaomi.location.sdk.XiaomiLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's wrapper: asks the SDK for the current fix, keeps it, and hands on an address. */
@RunWith(RobolectricTestRunner.class)
public class GlobalLocationManagerTest {
    private LocationTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new LocationTestEnv();
        Utils.init(env.app);
        GlobalLocationManager.mLocation = null;
        java.lang.reflect.Field inited = GlobalLocationManager.class.getDeclaredField("mInited");
        inited.setAccessible(true);
        // The field is static, so it is set with a null target; setAccessible is needed because it
        // is private.
        inited.set(null, false);
    }

    @After
    public void tearDown() {
        XiaomiLocationManager.getInstance().unInit();
        env.close();
    }

    @Test
    public void theCurrentFixIsKeptAndAnAddressIsDelivered() throws Exception {
        List<Address> addresses = new ArrayList<>();
        GlobalLocationManager.INSTANCE.requestCurrentAddress(env.app, addresses::add);
        // The condition never holds, so this waits out the whole 300 and gives the request time to
        // start before the scan is fed in.
        LocationTestEnv.await(() -> false, 300);
        env.scan(LocationTestEnv.AP);
        // The address arrives asynchronously once the scan has been answered, so the test polls
        // for up to 10000.
        assertTrue(LocationTestEnv.await(() -> !addresses.isEmpty(), 10000));

        Location kept = GlobalLocationManager.INSTANCE.getLastLocation(env.app);
        // A 1e-9 tolerance means the kept fix must carry exactly the environment's coordinates.
        assertEquals(LocationTestEnv.LAT, kept.getLatitude(), 1e-9);
        assertEquals(LocationTestEnv.LON, kept.getLongitude(), 1e-9);
    }
}
