/*
 * Keeps a local cache of network location fixes, each keyed by the serving cell or, without a
 * usable cell, by a wifi BSSID, and stored with the wifi and cell scan it came from. requestUpdate
 * posts to CacheHandler, so updateCache runs on the given looper: it filters the fix, loads the
 * database into the in-memory map once, and saves a new encrypted row only when no similar scan is
 * cached. getCachedLocation matches the current scan against the in-memory map alone and marks
 * hits with source 2. Database work is serialized on lock, and map work on the map's own monitor.
 */
package com.xiaomi.location.nlp.cache;

import app.location.cache.CellInfo2;
import app.location.cache.LocationInfo;
import app.location.cache.LocationRecord;
import app.location.cache.WifiInfo2;
import app.location.db.CacheRecord;
import app.location.db.LocationDbHelper;
import app.device.LocationFilter;
import app.device.LocationUtils;
import app.location.log.AppLog;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.location.common.jni.JniCoder;
import com.xiaomi.location.nlp.NlpConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to one Context for database access and one Looper for deferred updates.
 * The in-memory map stays empty until an update has passed all filters and triggered loadFromDb.
 */
public class LocationCache {
    private Context context;
    /**
     * Set by updateCache for every record that passes the validity check, before the source,
     * accuracy and rate filters run, so it can be newer than anything cached.
     */
    private Location lastLocation;
    /**
     * Monitor held for every database access: cleanExpired, saveCache, loadFromDb and the delete
     * in clearOtherCoords.
     */
    private Object lock;
    /**
     * Maps cache type (1 or 2) to a map from database row id to entry, and doubles as the monitor
     * for those maps. It mirrors the database rows, so every database delete is paired with a
     * removeFromCache or clear here.
     */
    private Map<Integer, Map<Long, CacheEntry>> cacheMap;
    private CacheHandler handler;
    /**
     * Becomes true after the first loadFromDb that finishes without an exception. Until then, each
     * update that reaches the save step retries the load.
     */
    private boolean loaded = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS");
    /**
     * Wall-clock time of the last successful insert; updateCache refuses new saves until
     * NlpConfig's timeout has passed since it.
     */
    private long lastUpdateTime = 0L;

    /**
     * The Looper decides which thread runs updateCache and clearOtherCoords. Nothing is read from
     * the database here.
     */
    public LocationCache(Context context, Looper looper) {
        this.context = context;
        this.lock = new Object();
        this.cacheMap = new HashMap();
        this.handler = new LocationCache.CacheHandler(looper);
    }

    // 1: keyed by the serving cell, 2: keyed by the strongest wifi
    private int typeOf(CellInfo2 cell) {
        // A cell whose hex key is null or empty counts as no cell, so the fix falls back to wifi
        // keying.
        if (cell != null && cell.toHexKey() != null && cell.toHexKey().length() > 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Reverses extrasToJson by copying the known keys back into a Bundle. Empty strings and a role
     * of 0 or less are skipped, and so is a missing confidence, which optDouble reports as NaN.
     */
    private Bundle jsonToExtras(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            Bundle extras = new Bundle();

            String value;
            int role;
            try {
                value = json.optString("networkLocationType");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("networkLocationType", value);
                }

                value = json.optString("provider");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("provider", value);
                }

                role = json.optInt("mrole");
                if (role > 0) {
                    extras.putInt("mrole", role);
                }

                value = json.optString("mcoord");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mcoord", value);
                }

                value = json.optString("mdirection");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mdirection", value);
                }

                value = json.optString("mname");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mname", value);
                }

                value = json.optString("mid");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mid", value);
                }

                value = json.optString("mtype");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mtype", value);
                }

                double confidence = json.optDouble("mconfidence");
                if (!Double.isNaN(confidence)) {
                    extras.putDouble("mconfidence", confidence);
                }

                value = json.optString("mcitycode");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mcitycode", value);
                }

                value = json.optString("madcode");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("madcode", value);
                }

                value = json.optString("mdesc");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mdesc", value);
                }

                value = json.optString("mcountry");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mcountry", value);
                }

                value = json.optString("mprovince");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mprovince", value);
                }

                value = json.optString("mcity");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mcity", value);
                }

                value = json.optString("mdistrict");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mdistrict", value);
                }

                value = json.optString("mtownship");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mtownship", value);
                }

                value = json.optString("mstreet");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mstreet", value);
                }

                value = json.optString("mnumber");
                if (!TextUtils.isEmpty(value)) {
                    extras.putString("mnumber", value);
                }
            } catch (Exception e) {
                AppLog.error("LocationCache", "get extra bundle:", e);
                return null;
            }

            // extrasToJson writes mdistance as a string and it is parsed back here. Its own try
            // means a malformed number loses only the distance, not the fields already copied.
            try {
                value = json.optString("mdistance");
                if (!TextUtils.isEmpty(value)) {
                    extras.putFloat("mdistance", Float.valueOf(value));
                }
            } catch (Exception e) {
                AppLog.error("LocationCache", "get extra bundle in float:", e);
                return extras;
            }

            return extras;
        }
    }

    /**
     * A null raw key yields null, and both callers then skip the lookup or the save.
     */
    private String encodeKey(String key) {
        return key != null ? LocationUtils.hash(key) : null;
    }

    /**
     * Collects BSSIDs in scan order, skipping null scan entries and null BSSIDs, so the result can
     * be shorter than the input list.
     */
    private List<String> getBssids(List<WifiInfo2> wifis) {
        List bssids = new ArrayList();
        Iterator iterator = wifis.iterator();

        while (true) {
            WifiInfo2 wifi;
            String bssid;
            do {
                if (!iterator.hasNext()) {
                    return bssids;
                }

                wifi = (WifiInfo2) iterator.next();
            } while (wifi == null);

            bssid = wifi.bssid;
            if (bssid != null) {
                bssids.add(bssid);
            }
        }
    }

    /**
     * Type 1 keeps only entries whose stored hashed key equals the given one, copied into a new
     * map keyed by id. Type 2 returns the whole live wifi map without comparing keys, so wifi
     * lookups depend on the scan similarity check alone, and callers must hold the cacheMap
     * monitor while iterating it. Any other type, or a missing or empty map, gives null.
     */
    private Map<Long, CacheEntry> filterCache(Map<Integer, Map<Long, CacheEntry>> allEntries, int type, String key) {
        Map entries = (Map) allEntries.get(type);
        if (entries != null && !entries.isEmpty()) {
            HashMap filtered;
            if (type == 1) {
                filtered = new HashMap();
                Iterator iterator = entries.values().iterator();

                while (true) {
                    if (!iterator.hasNext()) {
                        entries = filtered;
                        break;
                    }

                    CacheEntry entry = (CacheEntry) iterator.next();
                    if (entry.getKey().equals(key)) {
                        filtered.put(entry.getId(), entry);
                    }
                }
            } else if (type != 2) {
                entries = null;
            }

            return entries;
        } else {
            return null;
        }
    }

    /**
     * Serializes the fix as lat, lon and accuracy truncated to whole meters, so 12.7 is stored as
     * 12. An extra object is added only when the extras yield at least one field. A JSON error
     * gives null, which makes saveCache skip the write.
     */
    private JSONObject locationToJson(Location location) {
        JSONObject json = new JSONObject();

        try {
            json.put("lat", location.getLatitude());
            json.put("lon", location.getLongitude());
            json.put("acc", (int) location.getAccuracy());
            Bundle extras = location.getExtras();
            if (extras == null) {
                return json;
            }

            JSONObject extraJson = this.extrasToJson(extras);
            if (extraJson == null) {
                return json;
            }

            if (extraJson.length() <= 0) {
                return json;
            }

            json.put("extra", extraJson);
            return json;
        } catch (JSONException e) {
            AppLog.error("LocationCache", "jsonfy cache loc:", e);
            return null;
        }
    }

    /**
     * Writes only the listed keys; any other Bundle entry, including source, is not persisted. An
     * absent int or float reads as 0 and is dropped by the greater-than-zero checks.
     */
    private JSONObject extrasToJson(Bundle extras) {
        if (extras == null) {
            return null;
        } else {
            JSONObject json = new JSONObject();

            try {
                String value = extras.getString("networkLocationType");
                if (!TextUtils.isEmpty(value)) {
                    json.put("networkLocationType", value);
                }

                value = extras.getString("provider");
                if (!TextUtils.isEmpty(value)) {
                    json.put("provider", value);
                }

                int role = extras.getInt("mrole");
                if (role > 0) {
                    json.put("mrole", role);
                }

                value = extras.getString("mcoord");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mcoord", value);
                }

                value = extras.getString("mdirection");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mdirection", value);
                }

                value = extras.getString("mname");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mname", value);
                }

                value = extras.getString("mid");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mid", value);
                }

                value = extras.getString("mtype");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mtype", value);
                }

                // Reading with a NaN default keeps a stored confidence of 0.0, which the int and
                // float checks in this method would drop.
                Double confidence = extras.getDouble("mconfidence", Double.NaN);
                if (!confidence.isNaN()) {
                    json.put("mconfidence", confidence);
                }

                value = extras.getString("mcitycode");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mcitycode", value);
                }

                value = extras.getString("madcode");
                if (!TextUtils.isEmpty(value)) {
                    json.put("madcode", value);
                }

                value = extras.getString("mdesc");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mdesc", value);
                }

                value = extras.getString("mcountry");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mcountry", value);
                }

                value = extras.getString("mprovince");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mprovince", value);
                }

                value = extras.getString("mcity");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mcity", value);
                }

                value = extras.getString("mdistrict");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mdistrict", value);
                }

                value = extras.getString("mtownship");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mtownship", value);
                }

                value = extras.getString("mstreet");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mstreet", value);
                }

                value = extras.getString("mnumber");
                if (!TextUtils.isEmpty(value)) {
                    json.put("mnumber", value);
                }

                float distance = extras.getFloat("mdistance");
                if (distance > 0.0F) {
                    json.put("mdistance", String.valueOf(distance));
                }

                return json;
            } catch (JSONException e) {
                AppLog.error("LocationCache", "get extra json:", e);
                return null;
            }
        }
    }

    /**
     * Packs the scan as two arrays. Null or empty lists give empty arrays rather than missing
     * keys, so later optJSONArray reads return an array. Any exception from an element's toJson
     * makes the result null, and saveCache then writes nothing.
     */
    private JSONObject buildLocInfoJson(List<WifiInfo2> wifis, List<CellInfo2> cells, int type) {
        JSONObject json = new JSONObject();

        try {
            json.put("wifis", this.wifisToJson(wifis));
            json.put("cells", this.cellsToJson(cells));
            return json;
        } catch (Exception e) {
            AppLog.error("LocationCache", "jsonfy cache locinfo:", e);
            return null;
        }
    }

    /**
     * A missing or empty id map for the type is replaced by a new map holding just this entry. A
     * null entry is ignored.
     */
    private void putCache(CacheEntry entry, long id, int type) {
        if (entry != null) {
            synchronized (this.cacheMap) {
                Map<Long, CacheEntry> entries = this.cacheMap.get(type);
                if (entries != null && !entries.isEmpty()) {
                    entries.put(id, entry);
                } else {
                    HashMap<Long, CacheEntry> newEntries = new HashMap();
                    newEntries.put(id, entry);
                    this.cacheMap.put(type, newEntries);
                }

            }
        }
    }

    /**
     * Order matters: expired rows are purged first, then both JSON parts are encrypted with the
     * hashed key's UTF-8 bytes. Under lock, old rows are then pruned and the new row inserted, and
     * only when the insert yields a row id is it mirrored into memory and timestamped. If either
     * JSON part or either ciphertext is null, nothing is written.
     */
    private void saveCache(String key, List<WifiInfo2> wifis, List<CellInfo2> cells, Location location, int type) {
        this.cleanExpired();

        try {
            JSONObject infoJson = this.buildLocInfoJson(wifis, cells, type);
            JSONObject locationJson = this.locationToJson(location);
            byte[] infoData;
            byte[] locationData;
            if (infoJson != null && locationJson != null) {
                // The same key string is stored in the row, and loadFromDb later uses its bytes to
                // decrypt both blobs.
                infoData = JniCoder.encryptBytes(key.getBytes("UTF-8"), "AES", infoJson.toString().getBytes("UTF-8"));
                locationData = JniCoder.encryptBytes(key.getBytes("UTF-8"), "AES", locationJson.toString().getBytes("UTF-8"));
                if (infoData != null && locationData != null) {
                    synchronized (this.lock) {
                        try {
                            LocationDbHelper helper = LocationDbHelper.getInstance(this.context);
                            // Rows come back sorted by ITS ascending, the time cleanExpired
                            // compares against, so index 39 below holds the 40th smallest ITS.
                            List<CacheRecord> records = helper.getLocationCacheDao().query(helper, (String[]) null, (String) null, (String[]) null, (String) null, (String) null, "ITS asc", (String) null);
                            // above 100 rows, drop the 40 oldest
                            if (records != null && records.size() > 100) {
                                // Worked case: with 101 rows, the cutoff is the 40th ITS, and
                                // every row at or below it is deleted. That leaves 61 rows before
                                // the insert, or fewer if later rows share the cutoff ITS.
                                CacheRecord record = records.get(39);
                                String[] args = new String[]{String.valueOf(record.getIts())};
                                // The rows to be deleted are read first, so their ids can leave
                                // memory before the database delete runs.
                                List<CacheRecord> oldRecords = helper.getLocationCacheDao().query(helper, (String[]) null, "ITS<=?", args, (String) null, (String) null, (String) null, (String) null);
                                if (oldRecords != null) {
                                    this.removeFromCache(oldRecords);
                                }

                                helper.getLocationCacheDao().delete(helper, "ITS<=?", args);
                            }

                            long now = System.currentTimeMillis();
                            // A null id lets the database assign one. The row carries the hashed
                            // key, both ciphertexts, the current time and the type.
                            CacheRecord newRecord = new CacheRecord((Long) null, key, infoData, locationData, now, 0L, type, (String) null, (String) null, (String) null, (String) null);
                            long insertId = helper.getLocationCacheDao().insert(helper, newRecord);
                            AppLog.debug("LocationCache", "cache loc in type " + type + " inserId:" + insertId + " currentTime:" + now);
                            // An id of -1 is treated as a failed insert; in that case neither the
                            // map nor lastUpdateTime changes.
                            if (insertId != -1L) {
                                this.lastUpdateTime = now;
                                JSONArray wifiArray = infoJson.optJSONArray("wifis");
                                JSONArray cellArray = infoJson.optJSONArray("cells");
                                // The arrays come from the JSON just encrypted, so memory holds
                                // the same scan as the stored row.
                                CacheEntry entry = new CacheEntry(insertId, key, type, location, wifiArray, cellArray);
                                this.putCache(entry, insertId, type);
                            }
                        } catch (Exception e) {
                            AppLog.error("LocationCache", "cache loc in error: " + e);
                        } finally {
                            // release runs on every path, pairing with the getInstance above.
                            LocationDbHelper.release();
                        }

                    }
                }
            }
        } catch (Exception e) {
            AppLog.error("LocationCache", "update cache location error:" + e);
        }
    }

    /**
     * Computes a Dice overlap: twice the matched count over both list sizes combined. For example,
     * 3 matches between 4 cached and 6 current BSSIDs gives 6/10 = 0.6. That passes a threshold of
     * 0.5 but not one of 0.6, because the test is strict.
     */
    private boolean isSimilar(int matched, int cachedCount, int currentCount, float threshold) {
        float ratio = (float) (2 * matched) * 1.0F / (float) (cachedCount + currentCount);
        return ratio > threshold;
    }

    /**
     * Decides whether updateCache may skip saving. With a scan, one entry in the filtered set
     * whose stored wifi list passes isWifiSimilar is enough, and entries stored without wifis
     * never match a scan.
     */
    private boolean hasSimilarCache(List<WifiInfo2> wifis, int type, String key) {
        synchronized (this.cacheMap) {
            Map<Long, CacheEntry> entries = this.filterCache(this.cacheMap, type, key);
            if (entries != null && !entries.isEmpty()) {
                float wifiSimilarity = NlpConfig.getInstance().getWifiSimilarity();
                if ((type == 1 || type == 2) && wifis != null && !wifis.isEmpty()) {
                    Iterator iterator = entries.values().iterator();

                    while (true) {
                        CacheEntry entry;
                        do {
                            if (!iterator.hasNext()) {
                                return false;
                            }

                            entry = (CacheEntry) iterator.next();
                        } while (entry == null);

                        JSONArray cachedWifis = entry.getWifis();
                        if (cachedWifis != null && cachedWifis.length() > 0) {
                            boolean similar = this.isWifiSimilar(cachedWifis, wifis, wifiSimilarity);
                            if (similar) {
                                return similar;
                            }
                        }
                    }
                } else if (wifis != null && !wifis.isEmpty()) {
                    return false;
                } else {
                    // without scanned wifis, an entry cached without wifis counts as similar
                    Iterator iterator = entries.values().iterator();

                    while (iterator.hasNext()) {
                        CacheEntry entry = (CacheEntry) iterator.next();
                        if (entry != null) {
                            JSONArray cachedWifis = entry.getWifis();
                            if (cachedWifis == null || cachedWifis.length() <= 0) {
                                return true;
                            }
                        }
                    }

                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Counts cached BSSIDs that also appear in the current scan and passes the count to isSimilar.
     * A null list or an empty side returns false first, so isSimilar never divides by a zero
     * total. A cached element that is not a JSON object is logged and counted as unmatched, but it
     * still counts toward the cached size.
     */
    private boolean isWifiSimilar(JSONArray cachedWifis, List<WifiInfo2> wifis, float threshold) {
        if (cachedWifis != null && wifis != null) {
            int cachedCount = cachedWifis.length();
            List bssids = this.getBssids(wifis);
            int currentCount = bssids.size();
            if (cachedCount != 0 && currentCount != 0) {
                int matched = 0;

                for (int index = 0; index < cachedCount; index++) {
                    try {
                        String bssid = cachedWifis.getJSONObject(index).optString("bssid");
                        if (bssid != null && bssids.contains(bssid)) {
                            ++matched;
                        }
                    } catch (JSONException e) {
                        AppLog.error("LocationCache", "wifi similar fail e:" + e.toString());
                    }
                }

                return this.isSimilar(matched, cachedCount, currentCount, threshold);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses the same selection as hasSimilarCache but returns the first matching entry's Location.
     * HashMap iteration order is unspecified, so when several entries match, neither age nor
     * insertion order decides which one is returned. Only memory is read, so nothing is found
     * until updateCache has loaded the database.
     */
    private Location findCachedLocation(List<WifiInfo2> wifis, int type, String key) {
        synchronized (this.cacheMap) {
            Map<Long, CacheEntry> entries = this.filterCache(this.cacheMap, type, key);
            if (entries != null && !entries.isEmpty()) {
                float wifiSimilarity = NlpConfig.getInstance().getWifiSimilarity();
                if ((type == 1 || type == 2) && wifis != null && !wifis.isEmpty()) {
                    Iterator iterator = entries.values().iterator();

                    while (true) {
                        CacheEntry entry;
                        do {
                            if (!iterator.hasNext()) {
                                return null;
                            }

                            entry = (CacheEntry) iterator.next();
                        } while (entry == null);

                        JSONArray cachedWifis = entry.getWifis();
                        if (cachedWifis != null && cachedWifis.length() > 0 && this.isWifiSimilar(cachedWifis, wifis, wifiSimilarity)) {
                            AppLog.debug("LocationCache", "use cache id " + entry.getId());
                            return entry.getLocation();
                        }
                    }
                } else if (wifis != null && !wifis.isEmpty()) {
                    return null;
                } else {
                    // without scanned wifis, only entries cached without wifis can be used
                    Iterator iterator = entries.values().iterator();

                    while (iterator.hasNext()) {
                        CacheEntry entry = (CacheEntry) iterator.next();
                        if (entry != null) {
                            JSONArray cachedWifis = entry.getWifis();
                            if (cachedWifis == null || cachedWifis.length() <= 0) {
                                AppLog.debug("LocationCache", "use other cache id " + entry.getId());
                                return entry.getLocation();
                            }
                        }
                    }

                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Rebuilds a fix with provider network and the current time instead of the time it was cached.
     * A missing lat, lon or acc throws and yields null, and loadFromDb then skips that row.
     */
    private Location jsonToLocation(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            try {
                Location location = new Location("network");
                location.setLatitude(json.getDouble("lat"));
                location.setLongitude(json.getDouble("lon"));
                location.setAccuracy((float) json.getInt("acc"));
                location.setTime(System.currentTimeMillis());
                JSONObject extraJson = json.optJSONObject("extra");
                if (extraJson == null) {
                    return location;
                } else if (extraJson.length() <= 0) {
                    return location;
                } else {
                    Bundle extras = this.jsonToExtras(extraJson);
                    if (extras != null) {
                        location.setExtras(extras);
                    }

                    return location;
                }
            } catch (Exception e) {
                AppLog.error("LocationCache", "cache json2Location: " + e);
                return null;
            }
        }
    }

    /**
     * A null result from toJson is skipped, but a null element in the list throws when toJson is
     * called on it.
     */
    private JSONArray cellsToJson(List<CellInfo2> cells) {
        JSONArray array = new JSONArray();
        if (cells != null && !cells.isEmpty()) {
            Iterator iterator = cells.iterator();

            while (iterator.hasNext()) {
                CellInfo2 cell = (CellInfo2) iterator.next();
                JSONObject json = cell.toJson();
                if (json != null) {
                    array.put(json);
                }
            }
        }

        return array;
    }

    /**
     * Filters a new fix in this order: valid coordinates for the configured system, non-null scan
     * info, a source other than 2 or 3, accuracy inside the configured bounds, and the timeout
     * elapsed since the last save. A fix that passes is keyed the same way getCachedLocation keys
     * a scan, the database is loaded once, and the fix is saved only when no similar scan is
     * cached.
     */
    private void updateCache(LocationRecord record) {
        if (record != null && record.getLocation() != null && LocationFilter.isValid(record.getLocation(), NlpConfig.getInstance().getCoordinateSystem())) {
            Location location = record.getLocation();
            LocationInfo info = record.getInfo();
            if (info == null) {
                return;
            }

            this.setLastLocation(location);
            long now = System.currentTimeMillis();
            Bundle extras = location.getExtras();
            int source = 0;
            if (extras != null) {
                source = extras.getInt("source", 0);
            }

            // Source 2 is what getCachedLocation stamps on cache hits, so served cache results are
            // never written back as new entries.
            if (source != 2 && source != 3) {
                // Accuracy must lie within getMinLevel and getMaxDistance inclusive. With bounds
                // of 10 and 100, for example, 5 and 150 are rejected while 10 and 100 pass.
                if (!(location.getAccuracy() > NlpConfig.getInstance().getMaxDistance()) && !(location.getAccuracy() < NlpConfig.getInstance().getMinLevel())) {
                    // Because of abs, a clock set back to within the timeout of lastUpdateTime
                    // also blocks saves.
                    if (Math.abs(now - this.lastUpdateTime) < NlpConfig.getInstance().getTimeoutMillis()) {
                        AppLog.debug("LocationCache", "update locationCache over time");
                        return;
                    }

                    CellInfo2 cell = info.cellStatus.currentCell;
                    int type = this.typeOf(cell);
                    List<WifiInfo2> wifis = LocationUtils.getWifiList(info, 50, true);
                    if (type == 2 && (wifis == null || wifis.isEmpty())) {
                        AppLog.debug("LocationCache", "update cache location no both type:" + type);
                        return;
                    }

                    // For cell keying, the serving cell comes first in the list, followed by the
                    // neighbors. For wifi keying, only the neighbors are stored.
                    ArrayList<CellInfo2> cells = new ArrayList();
                    String key = null;
                    if (type == 1) {
                        key = this.encodeKey(cell.toHexKey());
                        cells.add(cell);
                    } else if (type == 2) {
                        // Wifi keying uses the first element returned by getWifiList; the check
                        // above guarantees that list is non-empty here.
                        key = this.encodeKey(wifis.get(0).bssid);
                    }

                    List<CellInfo2> neighborCells = LocationUtils.getCellList(info.cellStatus.neighborCells);
                    if (neighborCells.size() > 0) {
                        cells.addAll(neighborCells);
                    }

                    if (key != null) {
                        // The first load happens here on the handler thread, not in
                        // getCachedLocation, so reads find no hits until an update reaches this
                        // point.
                        if (!this.loaded) {
                            this.loaded = this.loadFromDb();
                        }

                        boolean similar = this.hasSimilarCache(wifis, type, key);
                        AppLog.debug("LocationCache", "update local locationCache similar " + similar);
                        if (!similar) {
                            this.saveCache(key, wifis, cells, location, type);
                        }
                    }

                    return;
                }

                AppLog.debug("LocationCache", "update locationCache over acc");
            } else {
                AppLog.debug("LocationCache", "update locationCache over extra");
            }
        }
    }

    private void setLastLocation(Location location) {
        if (location != null) {
            this.lastLocation = location;
        }
    }

    private JSONArray wifisToJson(List<WifiInfo2> wifis) {
        JSONArray array = new JSONArray();
        if (wifis != null && !wifis.isEmpty()) {
            Iterator iterator = wifis.iterator();

            while (iterator.hasNext()) {
                WifiInfo2 wifi = (WifiInfo2) iterator.next();
                JSONObject json = wifi.toJson();
                if (json != null) {
                    array.put(json);
                }
            }
        }

        return array;
    }

    // drops rows older than a day or dated more than a day ahead
    private void cleanExpired() {
        synchronized (this.lock) {
            try {
                LocationDbHelper helper = LocationDbHelper.getInstance(this.context);
                // Worked case: at time T, rows with ITS at or below T minus 86,400,000 ms, or
                // above T plus 86,400,000 ms, are removed.
                long minTime = System.currentTimeMillis() - 86400000L;
                long maxTime = System.currentTimeMillis() + 86400000L;
                String[] args = new String[]{String.valueOf(minTime), String.valueOf(maxTime)};
                List<CacheRecord> expired = helper.getLocationCacheDao().query(helper, (String[]) null, "ITS<=? or ITS>?", args, (String) null, (String) null, (String) null, (String) null);
                // Memory is trimmed from the rows just read before the database delete runs. If
                // the query throws, neither memory nor the database changes.
                this.removeFromCache(expired);
                helper.getLocationCacheDao().delete(helper, "ITS<=? or ITS>?", args);
            } catch (Exception e) {
                AppLog.error("LocationCache", "cache check db error: " + e);
            } finally {
                LocationDbHelper.release();
            }

        }
    }

    // clears memory and db when a cached location uses another coordinate system
    private void clearOtherCoords() {
        // Scans until the first entry whose mcoord is set and differs, ignoring case, from the
        // configured coordinate system; entries without mcoord never trigger it. A single mismatch
        // clears every type in memory and deletes the table's rows.
        synchronized (this.cacheMap) {
            try {
                boolean found = false;
                Iterator typeIterator = this.cacheMap.entrySet().iterator();

                while (typeIterator.hasNext() && !found) {
                    Map.Entry typeEntry = (Map.Entry) typeIterator.next();
                    Iterator entryIterator = ((Map) typeEntry.getValue()).entrySet().iterator();

                    while (entryIterator.hasNext() && !found) {
                        Map.Entry entry = (Map.Entry) entryIterator.next();
                        Location location = ((CacheEntry) entry.getValue()).getLocation();
                        if (location != null) {
                            Bundle extras = location.getExtras();
                            if (extras != null && extras != null) {
                                String coord = extras.getString("mcoord");
                                if (!TextUtils.isEmpty(coord) && !coord.equalsIgnoreCase(NlpConfig.getInstance().getCoordinateSystem())) {
                                    found = true;
                                }
                            }
                        }
                    }
                }

                if (found) {
                    this.cacheMap.clear();
                    synchronized (this.lock) {
                        try {
                            LocationDbHelper helper = LocationDbHelper.getInstance(this.context);
                            helper.getLocationCacheDao().delete(helper, (String) null, (String[]) null);
                        } catch (Exception e) {
                            AppLog.error("LocationCache", "clear db location coord: " + e);
                        } finally {
                            LocationDbHelper.release();
                        }

                    }
                }
            } catch (Exception e) {
                AppLog.error("LocationCache", "check location coord: " + e);
            }

        }
    }

    /**
     * Removes entries by row id within each record's type. Ids absent from memory, and types
     * without a map, are ignored.
     */
    private void removeFromCache(List<CacheRecord> records) {
        if (records != null) {
            synchronized (this.cacheMap) {
                Iterator iterator = records.iterator();

                while (iterator.hasNext()) {
                    CacheRecord record = (CacheRecord) iterator.next();
                    int type = record.getType();
                    Map<Long, CacheEntry> entries = this.cacheMap.get(type);
                    if (entries != null) {
                        entries.remove(record.getId());
                    }
                }

            }
        }
    }

    /**
     * Rebuilds the map from scratch: all rows, sorted by type, are decrypted with each row's
     * stored key and parsed. Rows that fail to decrypt or lack coordinates are skipped. An
     * exception, such as malformed JSON or a null row list, aborts the load and returns false,
     * which can leave the map partly filled.
     */
    private boolean loadFromDb() {
        synchronized (this.lock) {
            try {
                LocationDbHelper helper = LocationDbHelper.getInstance(this.context);
                List<CacheRecord> records = helper.getLocationCacheDao().query(helper, (String[]) null, (String) null, (String[]) null, (String) null, (String) null, "TYPE asc", (String) null);
                synchronized (this.cacheMap) {
                    this.cacheMap.clear();
                    Map<Long, CacheEntry> entries = null;
                    int type = -1;

                    // rows come sorted by type, so each type's rows are consecutive
                    for (CacheRecord record : records) {
                        if (type != record.getType()) {
                            // A type's map is stored only when it holds at least one entry, so a
                            // type whose rows all failed leaves no empty map behind. A type of -1
                            // marks that no type has started yet.
                            if (entries != null && !entries.isEmpty() && type != -1) {
                                this.cacheMap.put(type, entries);
                            }

                            type = record.getType();
                            entries = new HashMap();
                        }

                        if (entries != null && type == record.getType()) {
                            byte[] keyBytes = record.getKey().getBytes("UTF-8");
                            if (keyBytes != null) {
                                byte[] infoData = JniCoder.decryptBytes(keyBytes, "AES", record.getLocinfo());
                                byte[] locationData = JniCoder.decryptBytes(keyBytes, "AES", record.getLoc());
                                if (locationData != null && infoData != null) {
                                    JSONObject infoJson = new JSONObject(new String(infoData, "UTF-8"));
                                    Location location = this.jsonToLocation(new JSONObject(new String(locationData, "UTF-8")));
                                    if (location != null) {
                                        CacheEntry entry = new CacheEntry(record.getId(), record.getKey(), type, location, infoJson.optJSONArray("wifis"), infoJson.optJSONArray("cells"));
                                        entries.put(record.getId(), entry);
                                    }
                                }
                            }
                        }
                    }

                    // The last group never meets a type change inside the loop, so it is stored
                    // here.
                    if (entries != null && !entries.isEmpty() && type != -1) {
                        this.cacheMap.put(type, entries);
                    }
                }
            } catch (Exception e) {
                AppLog.error("LocationCache", "load cache db error: " + e);
                return false;
            } finally {
                LocationDbHelper.release();
            }

            return true;
        }
    }

    /**
     * Keys the current scan exactly as updateCache does, then looks only in memory. A hit gets the
     * current wall-clock and elapsed-realtime times plus source 2 in its extras, the marker that
     * stops updateCache from writing it back. Null info, or no usable cell together with an empty
     * wifi list, returns null.
     */
    public Location getCachedLocation(LocationInfo info) {
        if (info == null) {
            return null;
        } else {
            CellInfo2 cell = info.cellStatus.currentCell;
            int type = this.typeOf(cell);
            List<WifiInfo2> wifis = LocationUtils.getWifiList(info, 50, true);
            if (type == 2 && (wifis == null || wifis.isEmpty())) {
                AppLog.debug("LocationCache", "cache location no both type:" + type);
                return null;
            } else {
                String rawKey = null;
                String key = null;
                if (type == 1) {
                    rawKey = cell.toHexKey();
                    key = this.encodeKey(rawKey);
                } else if (type == 2) {
                    rawKey = wifis.get(0).bssid;
                    key = this.encodeKey(rawKey);
                }

                Location location = null;
                if (key != null) {
                    location = this.findCachedLocation(wifis, type, key);
                }

                if (location != null) {
                    long now = System.currentTimeMillis();
                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                    location.setTime(now);
                    location.setElapsedRealtimeNanos(elapsedRealtimeNanos);
                    Bundle extras = location.getExtras();
                    if (extras == null) {
                        extras = new Bundle();
                    }

                    extras.putInt("source", 2);
                    location.setExtras(extras);
                }

                return location;
            }
        }
    }

    /**
     * Posts message 11 so clearOtherCoords runs on the handler thread. It clears only when a
     * cached fix names a different coordinate system.
     */
    public void requestClear() {
        this.handler.obtainMessage(11).sendToTarget();
    }

    /**
     * Returns at once; the record object is read later on the handler thread by updateCache.
     */
    public void requestUpdate(LocationRecord record) {
        this.handler.obtainMessage(10, record).sendToTarget();
    }

    /**
     * Returns the last fix that passed the validity check in updateCache, or null if none has yet.
     */
    public Location getLastLocation() {
        return this.lastLocation;
    }

    /**
     * Messages 10 and 11 come from requestUpdate and requestClear. Both run on one looper, so
     * updates and clears never overlap each other, though getCachedLocation can still run at the
     * same time on its caller's thread.
     */
    private class CacheHandler extends Handler {
        public CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 10:
                    LocationRecord record = (LocationRecord) message.obj;
                    LocationCache.this.updateCache(record);
                    break;
                case 11:
                    LocationCache.this.clearOtherCoords();
                    break;
                default:
                    // Any other message code is only logged.
                    AppLog.warn("LocationCache", "cache error message type: " + message.what);
            }

        }
    }
}
