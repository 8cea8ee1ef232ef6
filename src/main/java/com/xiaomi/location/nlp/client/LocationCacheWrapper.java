/*
 * Singleton that sits in front of two stores: a LocationCache for engine and passive fixes, and an
 * OfflineLocationCache for cell and Wi-Fi lookups. init must run before getInstance returns
 * anything but null. getLocation builds an estimate from scanned Wi-Fi entries that the offline
 * store recognises. Entries are filtered by accuracy and by distance to the current cell's
 * location. The result is the entry closest to the cell, a single type-0 entry, or the average of
 * all accepted entries. Each offline attempt records its outcome in UsageStatistics: 1 for a fix,
 * 0 for too little data, and -1 for matches that disagree.
 */
package com.xiaomi.location.nlp.client;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import app.cell.CellMonitor;
import app.cell.WifiMonitor;
import app.location.cache.CellInfo2;
import app.location.cache.LocationInfo;
import app.location.cache.LocationRecord;
import app.location.cache.WifiInfo2;
import app.location.log.AppLog;
import com.xiaomi.location.nlp.NlpConfig;
import com.xiaomi.location.nlp.UsageStatistics;
import com.xiaomi.location.nlp.cache.LocationCache;
import com.xiaomi.location.nlp.offline.OfflineLocationCache;

import java.util.ArrayList;
import java.util.List;

public class LocationCacheWrapper {
    private Context context = null;
    private LocationCache cacheEngine = null;
    private OfflineLocationCache offlineStore = null;

    private static LocationCacheWrapper instance = null;

    private LocationCacheWrapper(Context c, Looper l) {
        context = c;
        cacheEngine = new LocationCache(c, l);
        offlineStore = new OfflineLocationCache(context);
    }

    /**
     * Returns null when there is no offline store or when the store has no entry for the cell.
     */
    private Location locateByCell(CellInfo2 cell) {
        Location loc = null;
        if (offlineStore != null) {
            loc = offlineStore.locateByCell(cell);
        }
        return loc;
    }

    private Location locateByScan(OfflineLocationCache.CacheKey mac) {
        Location loc = null;
        if (offlineStore != null) {
            loc = offlineStore.locateByKey(mac);
        }

        return loc;
    }

    /**
     * Only the first call builds the instance; later calls ignore their arguments and keep it.
     */
    public static void init(Context c, Looper l) {
        if (instance == null) {
            instance = new LocationCacheWrapper(c, l);
        }
    }

    private void reportMatchedWifi(List<String> hitKeys, int mode) {
        if (offlineStore != null) {
            offlineStore.accumulateHits(hitKeys, mode);
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so extras without a "type" entry also count as
     * type 0. Null extras count as not type 0.
     */
    private boolean isCellFix(Location location) {
        Bundle bundle = location.getExtras();
        return (bundle != null) && (bundle.getInt("type") == 0);
    }

    /**
     * minMatch is the least number of accepted entries needed before averaging. When allChk is
     * true, entries with negative accuracy are rejected as well as over-limit ones.
     */
    private Location getOfflineLocation(int minMatch, boolean allChk) {
        AppLog.debug("LocationCacheWapper", "getLocation from offline");
        double sumLat = 0;
        double sumLng = 0;
        float sumAcc = 0;
        float accuracy = 0; // Accuracy

        Location locCell = null;

        CellInfo2 cell = CellMonitor.getInstance().getCurrentCell();
        boolean cellExist = false;

        // With no current cell there is no distance anchor, and only type-0 entries can be
        // accepted below.
        if (cell == null) {
            AppLog.warn("LocationCacheWapper", "no sim card");
        } else {

            locCell = locateByCell(cell);
            if (locCell != null) {
                cellExist = true;
                locCell.setTime(System.currentTimeMillis());
            } else {
                AppLog.debug("LocationCacheWapper",
                        "cannot get loc from locCell");
            }

        }

        List<WifiInfo2> wifiInfoList = WifiMonitor.getInstance().getWifiList(
                10, true);// 获取10各WiFi信息

        // An empty Wi-Fi list ends the attempt with outcome 0, even when the cell lookup produced
        // a location.
        if (wifiInfoList.isEmpty()) {
            UsageStatistics.getInstance(context).recordCallback(0);
            return null;
        }

        int matchCount = 0;
        List<Location> locs = new ArrayList<Location>();
        List<String> mhitkeys = new ArrayList<String>();

        int maxAccuracy = NlpConfig.getInstance().getMaxCacheSize();

        // Starts at Integer.MAX_VALUE so that the first in-range distance always replaces it.
        double minDis = 2147483647;
        Location minDisLoc = null;

        Location gpsLoc = null;

        int offlineNoCell = 0;
        int max2cell = 0;
        int lowAccuracyCnt = 0;
        int offlineNotMatch = 0;

        for (int i = 0; i < wifiInfoList.size(); i++) {

            WifiInfo2 w = wifiInfoList.get(i);
            if (w != null) {
                OfflineLocationCache.CacheKey mac = OfflineLocationCache.CacheKey
                        .fromWifiInfo(w);
                Location loc = null;
                loc = locateByScan(mac);
                if (loc == null) {
                    offlineNotMatch++;
                    continue;
                }

                accuracy = loc.getAccuracy();

                if ((accuracy > maxAccuracy)
                        || (allChk && (accuracy < 0))) {
                    // just ignore the big accuracy data in cache
                    lowAccuracyCnt++;
                    continue;
                }
                // 和基站位置进行修正，离基站5公里以上，不采用
                if (cellExist && locCell != null) {
                    double dist = loc.distanceTo(locCell);
                    if (dist > 5000) {
                        max2cell++;
                        continue;
                    }

                    if (dist < minDis) {
                        minDisLoc = loc;
                        minDis = dist;
                    }
                }
                // gpsLoc ends up as the last type-0 entry seen. Type-0 entries always pass the
                // acceptance test below, so gpsLoc is always one of locs.
                boolean cellFix = isCellFix(loc);
                if (cellFix) {
                    gpsLoc = loc;
                }

                if (!cellExist && !cellFix) {
                    offlineNoCell++;
                }

                // Reduces to cellExist || cellFix. For example, with no cell, an entry whose type
                // is 1 is counted in offlineNoCell and left out of the average.
                if ((!cellExist && cellFix) || (cellExist)) {

                    sumLat += loc.getLatitude();
                    sumLng += loc.getLongitude();
                    float acc = loc.getAccuracy();
                    // Zero, negative and NaN accuracies are replaced by the ceiling so that the
                    // averaged accuracy stays positive.
                    if (!(acc > 0.0F)) {
                        acc = maxAccuracy;
                    }

                    sumAcc += acc;
                    ++matchCount;
                    locs.add(loc);
                    mhitkeys.add(mac.fullKey);
                }
            }
        }

        // Hit keys of every accepted entry are reported with mode 1, even if this attempt ends up
        // returning null.
        reportMatchedWifi(mhitkeys, 1);

        AppLog.debug("LocationCacheWapper", "offline wifi info: matched="
                + matchCount + ", min matched=" + minMatch
                + ", not in offline=" + offlineNotMatch + ", low accuracy="
                + lowAccuracyCnt + ", max to cell=" + max2cell
                + ", offline but no cell=" + offlineNoCell + ",min dis="
                + minDis);

        if (matchCount > 0) {

            // Only possible when a cell location exists. An accepted entry within 200 m of it wins
            // outright, without averaging.
            if ((minDisLoc != null) && (minDis < 200)) {
                UsageStatistics.getInstance(context).recordCallback(1);
                minDisLoc.setTime(System.currentTimeMillis());
                return minDisLoc;
            }
        }

        // With fewer than minMatch matches, only the first accepted entry can be returned, and
        // only if it is type 0. For example, with minMatch 2 and one type-0 match, that entry is
        // returned.
        if (matchCount < minMatch) {
            if (matchCount > 0) {
                Location loc = locs.get(0);
                if (isCellFix(loc)) {
                    UsageStatistics.getInstance(context).recordCallback(1);
                    return loc;
                }
            }
            UsageStatistics.getInstance(context).recordCallback(0);
            return null;
        }

        // 任意两个匹配位置相距超过500米时，不使用平均位置
        for (int i = 0;; ++i) {
            if (i >= locs.size())
                break;
            for (int j = (i + 1);; ++j) {
                if (j >= locs.size())
                    break;

                Location loci = locs.get(i);
                Location locj = locs.get(j);

                // distanceBetween writes the distance in metres into results[0].
                float[] results = { -1 };
                Location.distanceBetween(loci.getLatitude(),
                        loci.getLongitude(), locj.getLatitude(),
                        locj.getLongitude(), results);
                if (results[0] > 500) {
                    UsageStatistics statics = UsageStatistics
                            .getInstance(context);
                    if (gpsLoc != null) {
                        statics.recordCallback(1);
                        return gpsLoc;
                    }
                    statics.recordCallback(-1);
                    return null;
                }
            }
        }

        // Plain average of the accepted entries. For example, two entries at latitudes 39.900 and
        // 39.901 with accuracies 30 and 0, and a ceiling of 100, give latitude 39.9005 and
        // accuracy (30 + 100) / 2 = 65.
        Location result = new Location(LocationManager.NETWORK_PROVIDER);
        result.setLatitude(sumLat / matchCount);
        result.setLongitude(sumLng / matchCount);
        accuracy = sumAcc / matchCount;
        result.setAccuracy(accuracy);
        result.setTime(System.currentTimeMillis());
        UsageStatistics.getInstance(context).recordCallback(1);
        return result;
    }

    public static LocationCacheWrapper getInstance() {
        return instance;
    }

    /**
     * Stamps wall-clock time and elapsed-realtime nanos on any offline result. It adds "source" =
     * 3 to the result's extras and keeps any existing keys.
     */
    public Location getLocation(int minMatch, boolean allChk) {
        Location loc = getOfflineLocation(minMatch, allChk);
        if (loc != null) {
            long utcTime = System.currentTimeMillis();
            long elapsedTime = SystemClock.elapsedRealtimeNanos();
            loc.setTime(utcTime);
            loc.setElapsedRealtimeNanos(elapsedTime);

            Bundle bundle = loc.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putInt("source", 3);
            loc.setExtras(bundle);
        }
        return loc;
    }



    public Location getEngineLocation(LocationInfo info) {
        if (cacheEngine != null) {
            return cacheEngine.getCachedLocation(info);
        } else {
            return null;
        }
    }

    public void clear() {
        if (cacheEngine != null) {
            cacheEngine.requestClear();
        }
    }

    /**
     * record.getLocation() must be non-null, since it is dereferenced for the log line before the
     * update is queued.
     */
    public void onPassiveLocation(LocationRecord record) {
        AppLog.debug("LocationCacheWapper",
                "receive passive location of "
                        + (record.getLocation().getProvider() != null ? record
                                .getLocation().getProvider() : "null"));
        if (cacheEngine != null) {
            cacheEngine.requestUpdate(record);
        }
    }

    /**
     * Delegates expiry cleanup to the offline store. Does nothing if there is no store.
     */
    public void resetOfflineCache() {
        if (offlineStore != null) {
            offlineStore.cleanExpired();
        }
    }

	/**
	 * Returns null when there is no cache engine; otherwise whatever the cache holds.
	 */
	public Location getLastLocation() {		
		if (cacheEngine != null) {
			return cacheEngine.getLastLocation();
		} else {
			return null;
		}
	}

}
