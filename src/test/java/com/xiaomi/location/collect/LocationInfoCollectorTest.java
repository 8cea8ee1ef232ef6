/*
 * Calls LocationInfoCollector.collect directly with GPS fixes while swapping the Wi-Fi map of the
 * LocationInfo singleton, then reads the return value. A positive result means the fix was stored,
 * and −1 means it was skipped. setUp initialises NlpConfig and turns collection on through "f_g_l"
 * before fetching the collector on the main looper. One test covers the 10 s interval together
 * with the similar-scan rule, and the other fills the table past its configured maximum.
 */
package com.xiaomi.location.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Looper;

import app.location.cache.LocationInfo;
import app.location.cache.WifiInfo2;
import app.location.db.LocationDbHelper;
import app.locator.NlpConfig;

import com.xiaomi.location.LocationTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

/** Collection limits: GPS fixes at most every 10 s, no repeat of a similar scan, at most 30000 rows. */
@RunWith(RobolectricTestRunner.class)
public class LocationInfoCollectorTest {
    private LocationTestEnv env;
    private LocationInfoCollector collector;

    @Before
    public void setUp() throws Exception {
        env = new LocationTestEnv();
        NlpConfig.init(env.app);
        CollectConfig.get().notifyUpdateConfig(Collections.singletonMap("f_g_l", "true"));
        collector = LocationInfoCollector.get(env.app, Looper.getMainLooper());
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Clears the map and adds three BSSIDs made from the prefix plus 0, 1 and 2, so scans with
     * different prefixes share no access point.
     */
    private static void scan(String prefix) {
        LocationInfo.getInstance().wifiStatus.wifiMap.clear();
        for (int i = 0; i < 3; i++) {
            String bssid = prefix + i;
            LocationInfo.getInstance().wifiStatus.wifiMap.put(bssid, new WifiInfo2(bssid, "lab", -50, false, 2412));
        }
    }

    private static Location gps() {
        Location fix = new Location("gps");
        fix.setLatitude(LocationTestEnv.LAT);
        fix.setLongitude(LocationTestEnv.LON);
        fix.setAccuracy(5);
        fix.setTime(System.nanoTime());
        return fix;
    }

    @Test
    public void gpsFixesAreCollectedAtMostEveryTenSecondsAndNotForTheSameScan() {
        scan("0a:00:00:00:00:0");
        assertTrue(collector.collect(gps()) > 0);
        scan("0b:00:00:00:00:0");
        // The interval alone rejects a second fix right after the first, even though its scan
        // differs.
        assertEquals(-1, collector.collect(gps()));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        scan("0a:00:00:00:00:0");
        // Ten seconds later the interval has passed, but this scan equals the one stored, so it is
        // rejected. The next, different scan is then stored, measured against the first fix
        // because the two rejected ones were never stored.
        assertEquals(-1, collector.collect(gps()));
        scan("0b:00:00:00:00:0");
        assertTrue(collector.collect(gps()) > 0);
    }

    @Test
    public void nothingIsStoredOnceTheTableHoldsMoreThanItsLimit() {
        LocationDbHelper helper = LocationDbHelper.getInstance(env.app);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        // With i running to the maximum inclusive, max + 1 rows are inserted, one over the limit,
        // all committed as a single transaction.
        for (int i = 0; i <= CollectConfig.get().getZDaoMaxItem(); i++) {
            db.execSQL("INSERT INTO m2mlocation (KEY, FLAG, SPARE3) VALUES (?, 3, '0')", new Object[]{"k" + i});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // The helper is released before collect runs so the collector opens the database in its
        // own way.
        LocationDbHelper.release();

        scan("0a:00:00:00:00:0");
        assertEquals(-1, collector.collect(gps()));
    }
}
