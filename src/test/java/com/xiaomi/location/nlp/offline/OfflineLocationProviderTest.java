/*
 * Walks the offline path through the SDK manager with "f_o_l" turned on. A first single update
 * over the three test access points is answered by the host. A broadcast then starts the offline
 * download, and the test waits until locationoffline holds five rows: the three test points plus
 * NEAR1 and NEAR2. The host is then stopped, so the second single update, over NEAR1 and NEAR2
 * only, can be answered only from the downloaded rows.
 */
package com.xiaomi.location.nlp.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;

import app.location.db.LocationDbHelper;

import com.xiaomi.location.LocationTestEnv;
import com.xiaomi.location.nlp.XiaomiLocationListener;
import com.xiaomi.location.sdk.XiaomiLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The offline cache: access points around the last fix are downloaded and locate the phone offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLocationProviderTest {
    /**
     * These two are added to the host only by this test and are never part of a scan until the
     * host is down.
     */
    private static final String NEAR1 = "00:11:22:33:55:01";
    private static final String NEAR2 = "00:11:22:33:55:02";
    private LocationTestEnv env;
    private final List<Location> fixes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new LocationTestEnv();
    }

    @After
    public void tearDown() {
        XiaomiLocationManager.getInstance().unInit();
        env.close();
    }

    private int offlineRows() {
        LocationDbHelper db = LocationDbHelper.getInstance(env.app);
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM locationoffline", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            LocationDbHelper.release();
        }
    }

    @Test
    public void downloadedAccessPointsLocateThePhoneWhenTheServerIsGone() throws Exception {
        env.host.addAccessPoint(NEAR1, 39.9110, 116.3990);
        env.host.addAccessPoint(NEAR2, 39.9120, 116.4000);
        env.app.getSharedPreferences("configv1", 0).edit().putString("f_o_l", "true").commit();
        XiaomiLocationManager manager = XiaomiLocationManager.getInstance();
        XiaomiLocationListener listener = new XiaomiLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                fixes.add(location);
            }

            @Override
            public void onStatusChange(boolean enabled) {
            }
        };
        manager.init(env.app);
        manager.requestSingleUpdates(listener);
        // The short sleep gives the request time to be set up before the scan is announced.
        Thread.sleep(300);
        env.scan(LocationTestEnv.AP);
        assertTrue(LocationTestEnv.await(() -> fixes.size() == 1, 10000));

        // setPackage keeps the broadcast within the app's own package.
        env.app.sendBroadcast(new Intent("miui.action.metoknlp.TIME_DOWNLOAD_OFFLINE").setPackage(env.app.getPackageName()));
        // 5 = the 3 test access points + NEAR1 + NEAR2.
        assertTrue(LocationTestEnv.await(() -> offlineRows() == 5, 10000));
        // From here on the host is unreachable, so any fix must come from local data.
        env.host.stop();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        manager.requestSingleUpdates(listener);
        Thread.sleep(300);
        env.scan(NEAR1, NEAR2);
        assertTrue(LocationTestEnv.await(() -> fixes.size() == 2, 10000));
        Location offline = fixes.get(1);
        // The offline fix is the mean of the two matched points: (39.9110 + 39.9120) / 2 = 39.9115
        // and (116.3990 + 116.4000) / 2 = 116.3995. Source 3 marks it as offline.
        assertEquals(39.9115, offline.getLatitude(), 1e-6);
        assertEquals(116.3995, offline.getLongitude(), 1e-6);
        assertEquals(3, offline.getExtras().getInt("source"));
    }
}
