package com.xiaomi.location.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.xiaomi.location.LocationTestEnv;
import com.xiaomi.location.nlp.XiaomiLocationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SDK's jobs: a fix computed by the location server from the scans the phone makes. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiLocationManagerTest {
    private LocationTestEnv env;
    private final List<Location> fixes = new ArrayList<>();
    private final XiaomiLocationListener listener = new XiaomiLocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            fixes.add(location);
        }

        @Override
        public void onStatusChange(boolean enabled) {
        }
    };

    @Before
    public void setUp() throws Exception {
        env = new LocationTestEnv();
    }

    @After
    public void tearDown() {
        XiaomiLocationManager.getInstance().unInit();
        env.close();
    }

    @Test
    public void singleUpdateGivesTheFixComputedFromTheWifiScan() throws Exception {
        XiaomiLocationManager manager = XiaomiLocationManager.getInstance();
        manager.init(env.app);
        manager.requestSingleUpdates(listener);
        Thread.sleep(300);
        env.scan(LocationTestEnv.AP);
        assertTrue(LocationTestEnv.await(() -> !fixes.isEmpty(), 10000));
        Location fix = fixes.get(0);
        assertEquals(LocationTestEnv.LAT, fix.getLatitude(), 1e-6);
        assertEquals(LocationTestEnv.LON, fix.getLongitude(), 1e-6);
        assertEquals(30f, fix.getAccuracy(), 0f);
        assertEquals(3, env.host.locateRequests.get(0).wifiList.size());
    }
}
