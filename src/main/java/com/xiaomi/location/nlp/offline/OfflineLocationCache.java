/*
 * Stores and looks up encrypted positions for cells and wifi networks in the store behind
 * OfflineDataHelper, and batches per-key hit counts for that store. Each record is keyed by a hash
 * of the cell's hex key, or of "WIFI" plus a BSSID. The last 16 characters of that hash encrypt
 * the record's latitude, longitude and accuracy as JSON, so encodeLocation and decodeLocation must
 * derive the same short key from the same full key. Lookups decrypt on the caller's thread, while
 * hit counts collect in memory under a lock and reach the store at most once per five minutes.
 */
package com.xiaomi.location.nlp.offline;

import app.device.LocationUtils;
import app.location.cache.CellInfo2;
import app.location.cache.WifiInfo2;
import app.location.db.LocationOfflineEntry;
import app.location.log.AppLog;
import com.xiaomi.location.common.jni.JniCoder;
import com.xiaomi.location.nlp.NlpConfig;
import com.xiaomi.location.nlp.offline2.OfflineDataHelper;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OfflineLocationCache {
    private Context context;
    /**
     * Hit counts per key that wait to be written to the store; this map is also the monitor that
     * serializes accumulateHits.
     */
    private final Map<String, Integer> pendingHitCounts = new HashMap();
    /**
     * Time of the last write of hit counts; it stays zero until the first accumulateHits call.
     */
    private long lastUpdateTime;

    /**
     * Pairs the hashed lookup key with the shorter string that encrypts the same record.
     */
    public static class CacheKey {
        public String fullKey;
        public String shortKey;

        public static CacheKey fromCellInfo(CellInfo2 cellInfo) {
            // The cell's hex key is hashed; a null hash yields no key, so the caller finds
            // nothing.
            String key = LocationUtils.hash(cellInfo.toHexKey());
            if (key != null) {
                return new CacheKey(key);
            }
            return null;
        }

        public static CacheKey fromWifiInfo(WifiInfo2 wifiInfo) {
            // Wifi keys hash "WIFI" plus the BSSID, the same string the provider's
            // saveLocationCache hashes for server wifi records, so both sides reach the same row.
            String key = LocationUtils.hash(String.format("WIFI%s", new Object[]{wifiInfo.bssid}));
            if (key != null) {
                return new CacheKey(key);
            }
            return null;
        }

        public static CacheKey fromString(String coder) {
            if (coder != null) {
                return new CacheKey(LocationUtils.hash(coder));
            }
            return null;
        }

        public CacheKey(String fullKey) {
            this.fullKey = fullKey;
            // For example, a 40-character hash gives characters 25 through 40 as the short key; a
            // key shorter than 16 characters makes substring throw, and the whole key is used
            // instead.
            try {
                // the last 16 characters serve as the AES key
                this.shortKey = this.fullKey.substring(this.fullKey.length() - 16);
            } catch (Exception e) {
                this.shortKey = fullKey;
                AppLog.error("LocationOffline", "OfflineKey", e);
            }
        }
    }

    public OfflineLocationCache(Context context) {
        this.context = context;
    }

    /**
     * Looks up the record for an already built key and, when it decodes, attaches the stored entry
     * type as the "type" extra; an entry that fails to decode still returns null.
     */
    public Location locateByKey(CacheKey str) {
        if (str != null) {
            LocationOfflineEntry entry = OfflineDataHelper.getInstance().queryEntry(this.context, str.fullKey);
            if (entry != null) {
                Location loc = decodeLocation(entry);
                if (loc != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", entry.getType());
                    loc.setExtras(bundle);
                }
                return loc;
            }
        }
        return null;
    }

    /**
     * Same lookup from a cell, but without the type extra; a null cell, a null key, a missing
     * entry or an undecodable entry all give null.
     */
    public Location locateByCell(CellInfo2 cellInfo) {
        if (cellInfo == null) {
            return null;
        }
        CacheKey key = CacheKey.fromCellInfo(cellInfo);
        if (key != null) {
            LocationOfflineEntry entry = OfflineDataHelper.getInstance().queryEntry(this.context, key.fullKey);
            if (entry != null) {
                return decodeLocation(entry);
            }
        }
        return null;
    }

    public void accumulateHits(List<String> keys, int weight) {
        synchronized (this.pendingHitCounts) {
            for (String key : keys) {
                Integer hit = (Integer) this.pendingHitCounts.get(key);
                if (hit == null) {
                    hit = Integer.valueOf(0);
                }
                // restart counting instead of overflowing
                if (hit.intValue() >= Integer.MAX_VALUE - weight) {
                    hit = Integer.valueOf(1);
                } else {
                    hit = Integer.valueOf(hit.intValue() + weight);
                }
                this.pendingHitCounts.put(key, hit);
            }
            long systemTime = System.currentTimeMillis();
            // The first call only starts the clock, so the counts gathered so far wait for a later
            // call.
            if (this.lastUpdateTime == 0) {
                this.lastUpdateTime = systemTime;
                return;
            }
            // Writes all pending counts once more than 300000 ms (five minutes) have passed;
            // Math.abs also triggers a write when the clock has moved back by that much. Counts
            // stay in memory until some later call crosses the interval.
            if (Math.abs(systemTime - this.lastUpdateTime) > 300000) {
                this.lastUpdateTime = systemTime;
                OfflineDataHelper.getInstance().updateRefCounts(this.context, this.pendingHitCounts);
                this.pendingHitCounts.clear();
            }
        }
    }

    /**
     * Converts the two configured day counts into cutoff times and passes them, with the buffer
     * size, to deleteExpired.
     */
    public void cleanExpired() {
        int maxScanCount = NlpConfig.getInstance().getMaxScanCount();
        int maxRetryCount = NlpConfig.getInstance().getMaxRetryCount();
        int maxBufferSize = NlpConfig.getInstance().getMaxBufferSize();
        long currentTime = System.currentTimeMillis();
        AppLog.debug("LocationOffline", "clean expired location offline");
        // Each count is cast to long before multiplying, so 25 days or more (over 2,160,000,000
        // ms) does not overflow int; for example, 7 days gives a cutoff 604,800,000 ms before now.
        OfflineDataHelper.getInstance().deleteExpired(this.context, maxBufferSize, currentTime - ((long) maxScanCount) * 86400000, currentTime - ((long) maxRetryCount) * 86400000);
    }

    /**
     * Rebuilds the short key from the entry's stored full key, decrypts with AES, and parses lat,
     * lon and an optional acc; returns null when decryption yields nothing or any other step
     * throws.
     */
    public static Location decodeLocation(LocationOfflineEntry entry) {
        try {
            double latitude;
            double longitude;
            int accuracy;
            byte[] bytes = JniCoder.decryptBytes(new CacheKey(entry.getKey()).shortKey.getBytes("UTF-8"), "AES", entry.getLoc());
            if (bytes == null) {
                AppLog.error("LocationOffline", "decrypt failed");
                return null;
            }
            JSONObject object = new JSONObject(new String(bytes, "UTF-8"));
            latitude = object.getDouble("lat");
            longitude = object.getDouble("lon");
            try {
                // Accuracy is truncated to whole metres, so 12.7 becomes 12; a missing acc field
                // gives -1 instead of failing the whole record.
                accuracy = (int) object.getDouble("acc");
            } catch (Exception e) {
                AppLog.error("LocationOffline", "parse entry fail: " + e);
                accuracy = -1;
            }
            Location loc = new Location("");
            loc.setLatitude(latitude);
            loc.setLongitude(longitude);
            loc.setAccuracy((float) accuracy);
            return loc;
        } catch (Exception e) {
            AppLog.error("LocationOffline", "parse entry failed: " + e);
            return null;
        }
    }

    /**
     * Stores only latitude, longitude and accuracy as JSON, encrypted with the key's short key;
     * provider name and time are dropped. Returns null on any failure, including a null short key.
     */
    public static byte[] encodeLocation(CacheKey key, Location location) {
        try {
            JSONObject object = new JSONObject();
            object.put("lat", location.getLatitude());
            object.put("lon", location.getLongitude());
            object.put("acc", (double) location.getAccuracy());
            return JniCoder.encryptBytes(key.shortKey.getBytes("UTF-8"), "AES", object.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            AppLog.error("LocationOffline", "convert failed:" + e);
            return null;
        }
    }
}
