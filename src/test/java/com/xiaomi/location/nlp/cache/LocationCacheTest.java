/*
 * Tests LocationCache, which pairs a Wi-Fi scan with a saved fix. save stores a network fix for a
 * scan and idles the main looper so the update is handled, and getCachedLocation looks a scan up.
 * One test shows that a scan containing all three HOME points plus a fourth hits, while one
 * sharing only a single HOME point misses. The other ages the stored rows by two days and shows
 * they are gone once a new cache instance saves its next fix.
 */
package com.xiaomi.location.nlp.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import app.location.cache.LocationInfo;
import app.location.cache.LocationRecord;
import app.location.cache.WifiInfo2;
import app.location.db.LocationDbHelper;

import com.xiaomi.location.LocationTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scan-to-fix cache: hits for similar scans, and rows expiring after a day. */
@RunWith(RobolectricTestRunner.class)
public class LocationCacheTest {
    /**
     * HOME and WORK share no BSSID, so a scan of one never matches a row of the other.
     */
    private static final String[] HOME = {"0a:00:00:00:00:01", "0a:00:00:00:00:02", "0a:00:00:00:00:03"};
    private static final String[] WORK = {"0b:00:00:00:00:01", "0b:00:00:00:00:02", "0b:00:00:00:00:03"};
    private LocationTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new LocationTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Each clone gets falling signals, −40, −41, −42 and so on, so the first BSSID listed is the
     * strongest.
     */
    private static LocationInfo scanOf(String... bssids) {
        LocationInfo info = LocationInfo.getInstance().clone();
        int dbm = -40;
        for (String bssid : bssids) {
            info.wifiStatus.wifiMap.put(bssid, new WifiInfo2(bssid, "lab", dbm--, false, 2412));
        }
        return info;
    }

    private static void save(LocationCache cache, double lat, LocationInfo info) {
        Location fix = new Location("network");
        fix.setLatitude(lat);
        fix.setLongitude(LocationTestEnv.LON);
        fix.setAccuracy(30);
        cache.requestUpdate(new LocationRecord(fix, info, "test"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSimilarScanHitsTheCachedFixAndAnotherScanMisses() {
        LocationCache cache = new LocationCache(env.app, Looper.getMainLooper());
        save(cache, LocationTestEnv.LAT, scanOf(HOME));

        Location hit = cache.getCachedLocation(scanOf(HOME[0], HOME[1], HOME[2], "0a:00:00:00:00:04"));
        assertEquals(LocationTestEnv.LAT, hit.getLatitude(), 1e-9);
        // A cache hit reports source 2 in its extras.
        assertEquals(2, hit.getExtras().getInt("source"));
        // Only one of these four BSSIDs was stored, so this scan does not match.
        assertNull(cache.getCachedLocation(scanOf(HOME[0], WORK[0], WORK[1], WORK[2])));
    }

    @Test
    public void rowsOlderThanADayAreDroppedWhenTheNextFixIsSaved() {
        save(new LocationCache(env.app, Looper.getMainLooper()), LocationTestEnv.LAT, scanOf(HOME));
        LocationDbHelper db = LocationDbHelper.getInstance(env.app);
        // ITS is set two days back, 2 × 86 400 000 ms, which is older than one day.
        db.getWritableDatabase().execSQL("UPDATE locationcache SET ITS=?",
                new Object[]{System.currentTimeMillis() - 2 * 86400000L});
        LocationDbHelper.release();

        // A fresh instance holds nothing from the first save in memory, so the lookup depends on
        // what is left in the table.
        LocationCache restarted = new LocationCache(env.app, Looper.getMainLooper());
        save(restarted, 39.95, scanOf(WORK));
        assertNull(restarted.getCachedLocation(scanOf(HOME)));
        assertNotNull(restarted.getCachedLocation(scanOf(WORK)));
    }
}
