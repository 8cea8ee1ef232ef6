package app.device;

import android.location.Location;

import app.location.cache.LocationInfo;

import java.util.Map;

/**
 * Rules a fix must pass before it is used, reported or cached.
 */
public class LocationFilter {

    /**
     * A real position: not null, finite, within range and not the (0, 0) of an empty reply. The
     * Chinese coordinate systems (gcj02, bd09) exist only inside China's bounds.
     */
    public static boolean isValidLocation(Location location, String coordinateSystem) {
        if (location == null) {
            return false;
        }
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        if (Double.isNaN(lat) || Double.isNaN(lon) || lat < -90 || lat > 90 || lon < -180 || lon > 180
                || (lat == 0.0 && lon == 0.0)) {
            return false;
        }
        if ("gcj02".equalsIgnoreCase(coordinateSystem) || "bd09".equalsIgnoreCase(coordinateSystem)) {
            return lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271;
        }
        return true;
    }

    /**
     * A fix fit to report: a valid position with a known, positive accuracy.
     */
    public static boolean isValid(Location location, String coordinateSystem) {
        return isValidLocation(location, coordinateSystem) && location.hasAccuracy() && location.getAccuracy() > 0;
    }

    /**
     * True when the access points seen in both scans make at least the given share of the larger
     * scan. Two scans without access points are not similar.
     */
    public static boolean isWifiSimilar(LocationInfo current, LocationInfo last, float similarity) {
        if (current == null || last == null || current.wifiStatus == null || last.wifiStatus == null) {
            return false;
        }
        Map<String, ?> now = current.wifiStatus.getWifiMap();
        Map<String, ?> before = last.wifiStatus.getWifiMap();
        if (now.isEmpty() || before.isEmpty()) {
            return false;
        }
        int common = 0;
        for (String bssid : now.keySet()) {
            if (before.containsKey(bssid)) {
                common++;
            }
        }
        return common >= similarity * Math.max(now.size(), before.size());
    }
}
