/*
 * Pins down three LocationFilter rules with hand-built fixes and Wi-Fi scans. The first is which
 * coordinates count as valid for a given coordinate system. The second is that a fix to be
 * reported also needs an accuracy. The third is when two scans count as similar.
 */
package app.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import app.location.cache.LocationInfo;
import app.location.cache.WifiInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a fix must pass before it is used, reported or cached. */
@RunWith(RobolectricTestRunner.class)
public class LocationFilterTest {

    private static Location at(double lat, double lon, float accuracy) {
        Location location = new Location("network");
        location.setLatitude(lat);
        location.setLongitude(lon);
        // With an accuracy of 0 the fix is left without one, which is the case isValid must
        // reject.
        if (accuracy > 0) {
            location.setAccuracy(accuracy);
        }
        return location;
    }

    private static LocationInfo scanOf(String... bssids) {
        LocationInfo info = LocationInfo.getInstance().clone();
        for (String bssid : bssids) {
            info.wifiStatus.wifiMap.put(bssid, new WifiInfo2(bssid, "lab", -50, false, 2412));
        }
        return info;
    }

    @Test
    public void positionsMustBeRealAndInsideChinaForItsCoordinateSystems() {
        assertTrue(LocationFilter.isValidLocation(at(39.9, 116.4, 30), "gcj02"));
        assertFalse(LocationFilter.isValidLocation(null, "gcj02"));
        // The point 0,0 and latitude 91 are rejected even for wgs84.
        assertFalse(LocationFilter.isValidLocation(at(0, 0, 30), "wgs84"));
        assertFalse(LocationFilter.isValidLocation(at(91, 116.4, 30), "wgs84"));
        // The same point outside China fails for gcj02 but passes for wgs84, so only gcj02 is
        // limited to China.
        assertFalse(LocationFilter.isValidLocation(at(48.85, 2.35, 30), "gcj02"));
        assertTrue(LocationFilter.isValidLocation(at(48.85, 2.35, 30), "wgs84"));
    }

    @Test
    public void onlyFixesWithAnAccuracyAreReported() {
        assertTrue(LocationFilter.isValid(at(39.9, 116.4, 30), "gcj02"));
        assertFalse(LocationFilter.isValid(at(39.9, 116.4, 0), "gcj02"));
    }

    @Test
    public void scansAreSimilarWhenTheSharedAccessPointsReachTheShare() {
        LocationInfo last = scanOf("a", "b", "c", "d");
        // Each scan has four access points. Sharing a, b and c gives 3 of 4 = 0.75, which reaches
        // 0.65. Sharing only a and b gives 2 of 4 = 0.5, which does not. Two empty scans are never
        // similar.
        assertTrue(LocationFilter.isWifiSimilar(scanOf("a", "b", "c", "e"), last, 0.65f));
        assertFalse(LocationFilter.isWifiSimilar(scanOf("a", "b", "e", "f"), last, 0.65f));
        assertFalse(LocationFilter.isWifiSimilar(scanOf(), scanOf(), 0.65f));
    }
}
