/*
 * Runs collection end to end through the SDK manager. collectOneFix turns collection on with the
 * "f_g_l" preference, shows the three known access points, initialises the manager, and simulates
 * a GPS fix until exactly one row is in m2mlocation. requestUpload then makes a single-update
 * request. The tests check what the host received and that uploaded rows leave the table. The
 * second test grows the table to 64 rows to show that 50 go at once and the other 14 follow after
 * the clock moves. tearDown calls unInit before closing env.
 */
package com.xiaomi.location.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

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

/** Collection: the scans seen at a GPS fix are stored, then uploaded to the server. */
@RunWith(RobolectricTestRunner.class)
public class CollectManagerTest {
    private LocationTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new LocationTestEnv();
    }

    @After
    public void tearDown() {
        XiaomiLocationManager.getInstance().unInit();
        env.close();
    }

    /**
     * The count is re-run on each round of await, and release in finally gives up the helper even
     * if the query throws.
     */
    private int stored() {
        LocationDbHelper db = LocationDbHelper.getInstance(env.app);
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM m2mlocation", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            LocationDbHelper.release();
        }
    }

    private XiaomiLocationManager collectOneFix() throws Exception {
        // commit writes synchronously, so the flag is stored before the manager is initialised.
        env.app.getSharedPreferences("configv1", 0).edit().putString("f_g_l", "true").commit();
        env.see(LocationTestEnv.AP);
        XiaomiLocationManager manager = XiaomiLocationManager.getInstance();
        manager.init(env.app);
        // Idling for 6 s of shadow time runs whatever the manager scheduled on the main looper
        // during that time, before the fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(LocationTestEnv.LAT);
        gps.setLongitude(LocationTestEnv.LON);
        gps.setAccuracy(8);
        // Wall-clock time is used so the fix counts as current.
        gps.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) env.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(gps);
        // One fix over the seen scan must yield exactly one stored row.
        assertTrue(LocationTestEnv.await(() -> stored() == 1, 10000));
        return manager;
    }

    private void requestUpload(XiaomiLocationManager manager) {
        // The listener ignores its callbacks; only the request itself matters here.
        manager.requestSingleUpdates(new XiaomiLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onStatusChange(boolean enabled) {
            }
        });
    }

    @Test
    public void scansAtAGpsFixAreCollectedAndUploaded() throws Exception {
        requestUpload(collectOneFix());
        assertTrue(LocationTestEnv.await(() -> !env.host.collected.isEmpty(), 10000));

        ReqCData.CollectInfo.Json sent = env.host.collected.get(0).json;
        // The upload carries platform "gps", the fix coordinates as a and o, and the three seen
        // access points in w, starting with AP[0].
        assertEquals("gps", sent.platform);
        assertEquals(LocationTestEnv.LAT, sent.a, 1e-9);
        assertEquals(LocationTestEnv.LON, sent.o, 1e-9);
        assertEquals(3, sent.w.size());
        assertEquals(LocationTestEnv.AP[0], sent.w.get(0).bssid);
        // The uploaded row is deleted afterwards, so the count returns to 0.
        assertTrue(LocationTestEnv.await(() -> stored() == 0, 5000));
    }

    @Test
    public void rowsPastTheFiftyRowBatchStayForTheNextBatch() throws Exception {
        XiaomiLocationManager manager = collectOneFix();
        LocationDbHelper db = LocationDbHelper.getInstance(env.app);
        // Each INSERT … SELECT copies every row, doubling the table: 1 → 2 → 4 → 8 → 16 → 32 → 64
        // after six rounds.
        for (int i = 0; i < 6; i++) {
            db.getWritableDatabase().execSQL("INSERT INTO m2mlocation (KEY,FLAG,CTIME,JSON,SPARE,TRACK_ID,SPARE3)"
                    + " SELECT KEY,FLAG,CTIME,JSON,SPARE,TRACK_ID,SPARE3 FROM m2mlocation");
        }
        LocationDbHelper.release();
        requestUpload(manager);
        // One request sends 50 rows and removes them, leaving 64 − 50 = 14.
        assertTrue(LocationTestEnv.await(() -> env.host.collected.size() == 50, 10000));
        assertTrue(LocationTestEnv.await(() -> stored() == 14, 5000));
        // After 3 s of shadow time the remaining 14 are sent, bringing the total to 64 and
        // emptying the table.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertTrue(LocationTestEnv.await(() -> env.host.collected.size() == 64 && stored() == 0, 10000));
    }
}
