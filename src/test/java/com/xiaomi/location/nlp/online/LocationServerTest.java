/*
 * Calls LocationServer's static request and parse methods directly against the host. setUp
 * configures both NlpConfig classes with the user id, the SDK provider type and the gcj02
 * coordinate system. The first test shows that the sent request keeps only the strongest 20 access
 * points and that the reply is turned into a Location with place extras. The second shows that a
 * scan the host cannot place gives an error reply and no location.
 */
package com.xiaomi.location.nlp.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;

import app.device.HttpsResponseData;
import app.location.cache.LocationInfo;
import app.location.cache.WifiInfo2;
import app.locator.NlpConfig;

import com.xiaomi.location.LocationTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Locate requests: what the app encodes from a scan, and how it reads the server's replies. */
@RunWith(RobolectricTestRunner.class)
public class LocationServerTest {
    private LocationTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new LocationTestEnv();
        NlpConfig.init(env.app);
        NlpConfig.setUserId("xiaoailite");
        com.xiaomi.location.nlp.NlpConfig.getInstance().initialize(env.app, NlpConfig.ProviderType.SDK);
        com.xiaomi.location.nlp.NlpConfig.getInstance().setCoordinateSystem("gcj02");
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static LocationInfo scan(String... strongest) {
        LocationInfo info = LocationInfo.getInstance().clone();
        // 25 weak points at −90 + i, from −90 up to −66 dBm, all weaker than the −40 dBm strong
        // ones.
        for (int i = 0; i < 25; i++) {
            String bssid = String.format("0c:00:00:00:00:%02x", i);
            info.wifiStatus.wifiMap.put(bssid, new WifiInfo2(bssid, "far", -90 + i, false, 2412));
        }
        for (String bssid : strongest) {
            info.wifiStatus.wifiMap.put(bssid, new WifiInfo2(bssid, "lab", -40, false, 2412));
        }
        return info;
    }

    @Test
    public void theStrongestAccessPointsUpToTheLimitAreSentAndTheReplyIsRead() {
        HttpsResponseData reply = LocationServer.requestCurrentLocation(env.app, scan(LocationTestEnv.AP), "test", 1);
        ReqData sent = env.host.locateRequests.get(0);
        // 25 + 3 = 28 points are scanned but 20 are sent, with a −40 dBm entry first, so the list
        // is ordered strongest first and cut at 20.
        assertEquals(20, sent.wifiList.size());
        assertEquals(-40, (int) sent.wifiList.get(0).dbm);
        assertEquals("gcj02", sent.coord);
        assertEquals("test", sent.consumerApp);

        Location fix = LocationServer.parseServerLocation(reply);
        assertEquals(LocationTestEnv.LAT, fix.getLatitude(), 1e-6);
        assertEquals(30f, fix.getAccuracy(), 0f);
        // The reply's coordinate system and the district of the nearest place come back as the
        // "mcoord" and "mdistrict" extras.
        assertEquals("gcj02", fix.getExtras().getString("mcoord"));
        assertEquals("Dongcheng", fix.getExtras().getString("mdistrict"));
    }

    @Test
    public void anErrorReplyGivesNoLocation() {
        // Only the 25 unknown points are scanned, so the host answers with an error: getEncrypt is
        // 0 and parsing gives null.
        HttpsResponseData reply = LocationServer.requestCurrentLocation(env.app, scan(), "test", 1);
        assertEquals(0, reply.getEncrypt());
        assertNull(LocationServer.parseServerLocation(reply));
    }
}
