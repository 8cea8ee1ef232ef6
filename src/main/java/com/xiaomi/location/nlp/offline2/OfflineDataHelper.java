/*
 * Keeps offline location entries and per-cache package strategies in the local database through
 * one shared helper object. Entries are written by saveEntries, found by key with queryEntry,
 * given usage counts by updateRefCounts, and pruned by date and table size in deleteExpired.
 * Strategies are stored or merged by saveStrategies, read with countEntries and getStrategies, and
 * removed by deleteStrategies. Each method takes the LocationDbHelper instance and releases it in
 * a finally block, so every acquire is matched even when the query throws. Entry writes and
 * queryEntry share writeLock, so they never overlap each other.
 */
package com.xiaomi.location.nlp.offline2;

import app.location.db.LocationDbHelper;
import app.location.db.LocationOfflineEntry;
import app.location.db.PackageSettingEntry;
import app.location.log.AppLog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OfflineDataHelper {
    /**
     * Guards only the first creation of the singleton.
     */
    private static final Object instanceLock = new Object();
    /**
     * Volatile, so another thread never sees a reference to an object that is only partly built
     * during double-checked locking.
     */
    private static volatile OfflineDataHelper instance = null;
    /**
     * Shared by the entry methods and saveStrategies, so a pruning pass, an upsert or a count
     * update never interleaves with another.
     */
    private static final Object writeLock = new Object();

    private OfflineDataHelper() {
    }

    /**
     * Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so all rows saved on the
     * same day get the same day-level date.
     */
    public static Date getTodayMidnight() {
        Calendar instance = Calendar.getInstance();
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        return new Date(instance.getTimeInMillis());
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static OfflineDataHelper getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new OfflineDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Counts strategy rows with the given FLAG and a positive COUNT. It returns -1 for an empty
     * result, for a failed query, and for a size above the int range, so callers can't tell these
     * cases apart.
     */
    public int countEntries(Context context, int cacheId) {
        List list;
        int count = -1;
        try {
            LocationDbHelper instance = LocationDbHelper.getInstance(context);
            list = instance.getSecondaryDao().query(instance, null, "FLAG=? and COUNT>?", new String[]{String.valueOf(cacheId), String.valueOf(0)}, null, null, null, null);
            long size = (long) list.size();
            if (size > 0 && size <= 2147483647L) {
                count = (int) size;
            }
        } catch (Exception e) {
            AppLog.error("OfflineDataHelper", "verify count error: " + e);
        } finally {
            LocationDbHelper.release();
        }
        return count;
    }

    /**
     * Returns up to limit rows with the given FLAG and a positive COUNT, highest COUNT first. On
     * any failure it returns an empty list.
     */
    public List<PackageSettingEntry> getStrategies(Context context, int cacheId, int limit) {
        List<PackageSettingEntry> arrayList = new ArrayList<>();
        try {
            LocationDbHelper instance = LocationDbHelper.getInstance(context);
            arrayList = instance.getSecondaryDao().query(instance, null, "FLAG=? and COUNT>?", new String[]{String.valueOf(cacheId), String.valueOf(0)}, null, null, "COUNT desc", String.valueOf(limit));
        } catch (Exception e) {
            AppLog.error("OfflineDataHelper", "get LocationOfflineStrategy error: " + e);
        } finally {
            LocationDbHelper.release();
        }
        return arrayList;
    }

    /**
     * The first delete removes every row dated at or before date that is TYPE 1, or TYPE 0 with
     * REF_COUNT 0, whatever the table size.
     */
    public void deleteExpired(Context context, int maxEntryCount, long date, long unused) {
        synchronized (writeLock) {
            try {
                LocationDbHelper instance = LocationDbHelper.getInstance(context);
                instance.getLocationOfflineDao().delete(instance, "DATE<=? and ((TYPE=? and REF_COUNT=?) or TYPE=?)", new String[]{String.valueOf(date), String.valueOf(0), String.valueOf(0), String.valueOf(1)});
                // Move the cutoff forward one day at a time until the tables are below the limit.
                while (((long) instance.getLocationOfflineDao().query(instance, null, null, null, null, null, null, null).size()) >= maxEntryCount) {
                    // One day in milliseconds; for example, a cutoff at midnight on day N becomes
                    // midnight on day N+1.
                    date += 86400000L;
                    instance.getLocationOfflineDao().delete(instance, "DATE<=? and TYPE=?", new String[]{String.valueOf(date), String.valueOf(1)});
                    // TYPE 1 rows are removed before TYPE 0 rows for the same cutoff. The pass
                    // stops early once the offline table has fewer than maxEntryCount rows.
                    // Otherwise TYPE 0 rows up to the cutoff go too, whatever their REF_COUNT.
                    if (instance.getLocationOfflineDao().query(instance, null, null, null, null, null, null, null).size() < maxEntryCount) {
                        break;
                    }
                    instance.getLocationOfflineDao().delete(instance, "DATE<=? and TYPE=?", new String[]{String.valueOf(date), String.valueOf(0)});
                }
            } catch (Exception e) {
                AppLog.error("OfflineDataHelper", "delete entry error: " + e);
            } finally {
                LocationDbHelper.release();
            }
        }
    }

    public void deleteStrategies(Context context, String cacheIds) {
        try {
            LocationDbHelper instance = LocationDbHelper.getInstance(context);
            // cacheIds is a comma-separated list placed inside the IN clause.
            instance.getWritableDatabase().execSQL("delete from " + instance.getSecondaryDao().getTableName() + " where " + "CACHE_ID" + " in(" + cacheIds + ")");
        } catch (Exception e) {
            AppLog.error("OfflineDataHelper", "delete LocationOfflineStrategy error: " + e);
        } finally {
            LocationDbHelper.release();
        }
    }

    public void saveEntries(Context context, Map<String, byte[]> map) {
        synchronized (writeLock) {
            try {
                LocationDbHelper instance = LocationDbHelper.getInstance(context);
                // For each key it updates an existing row or inserts a new one, all inside the
                // same lock and database session.
                for (Map.Entry entry : map.entrySet()) {
                    String key = (String) entry.getKey();
                    byte[] data = (byte[]) entry.getValue();
                    List list = instance.getLocationOfflineDao().query(instance, null, "KEY=?", new String[]{key}, null, null, null, null);
                    // A null value for a key already stored leaves that row as it is, but a null
                    // value for a new key is still inserted.
                    if (list != null && list.size() > 0) {
                        LocationOfflineEntry locationOfflineEntry = (LocationOfflineEntry) list.get(0);
                        if (data != null) {
                            locationOfflineEntry.setLoc(data);
                            // Refreshing the date and setting TYPE back to 0 makes the row count
                            // as a new TYPE 0 entry for deleteExpired, while its ref count is
                            // kept.
                            locationOfflineEntry.setDate(getTodayMidnight());
                            locationOfflineEntry.setType(Integer.valueOf(0));
                            instance.getLocationOfflineDao().update(instance, locationOfflineEntry, "_id=?", new String[]{String.valueOf(locationOfflineEntry.getId())});
                        }
                    } else {
                        instance.getLocationOfflineDao().insert(instance, new LocationOfflineEntry(null, key, data, getTodayMidnight(), Integer.valueOf(0), Integer.valueOf(0)));
                    }
                }
            } catch (Exception e) {
                AppLog.error("OfflineDataHelper", "insert or update entry error: " + e);
            } finally {
                LocationDbHelper.release();
            }
        }
    }

    /**
     * The map key is matched against CACHE_ID. An unknown key is inserted, after pruning if the
     * table is full, and a known key has its enable count added to the stored one.
     */
    public void saveStrategies(Context context, Map<String, PackageSettingEntry> map, int maxEntryCount) {
        synchronized (writeLock) {
            Iterator entries = map.entrySet().iterator();
            try {
                LocationDbHelper instance = LocationDbHelper.getInstance(context);
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    String key = (String) entry.getKey();
                    PackageSettingEntry packageSettingEntry = (PackageSettingEntry) entry.getValue();
                    List list = instance.getSecondaryDao().query(instance, null, "CACHE_ID=?", new String[]{key}, null, null, null, null);
                    if (list == null || list.size() <= 0) {
                        List allEntries = instance.getSecondaryDao().query(instance, null, null, null, null, null, null, null);
                        // Table is full: drop the oldest rows before inserting.
                        if (((long) allEntries.size()) >= ((long) maxEntryCount)) {
                            // Deletes up to maxEntryCount rows with the lowest TS, so a full table
                            // is emptied before the new row goes in.
                            Iterator oldest = instance.getSecondaryDao().query(instance, null, null, null, null, null, "TS asc", String.valueOf(maxEntryCount)).iterator();
                            while (oldest.hasNext()) {
                                instance.getSecondaryDao().delete(instance, "_id=?", new String[]{String.valueOf(((PackageSettingEntry) oldest.next()).getId())});
                            }
                        }
                        PackageSettingEntry newEntry = new PackageSettingEntry();
                        newEntry.setPkgName(packageSettingEntry.getPkgName());
                        newEntry.setEnable(packageSettingEntry.getEnable());
                        newEntry.setTimestamp(packageSettingEntry.getTimestamp());
                        newEntry.setFlag(packageSettingEntry.getFlag());
                        // Only package name, enable, timestamp and flag are copied, and the id
                        // returned by the insert is written back onto the new object.
                        newEntry.setId(Long.valueOf(instance.getSecondaryDao().insert(instance, newEntry)));
                    } else {
                        PackageSettingEntry storedEntry = (PackageSettingEntry) list.get(0);
                        // Adds the incoming enable count to the stored one; for example, stored 3
                        // plus incoming 2 gives 5.
                        storedEntry.setEnable(Integer.valueOf(storedEntry.getEnable().intValue() + packageSettingEntry.getEnable().intValue()));
                        instance.getSecondaryDao().update(instance, storedEntry, null, null);
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop, so map entries after the failing one are not
                // processed.
                AppLog.error("OfflineDataHelper", "error save cache strategy to database " + e);
            } finally {
                LocationDbHelper.release();
            }
        }
    }

    public LocationOfflineEntry queryEntry(Context context, String key) {
        LocationOfflineEntry locationOfflineEntry;
        synchronized (writeLock) {
            locationOfflineEntry = null;
            try {
                LocationDbHelper instance = LocationDbHelper.getInstance(context);
                // Sorting by TYPE ascending makes a TYPE 0 row win over a TYPE 1 row with the same
                // key. The method returns null when nothing matches or the query fails.
                List list = instance.getLocationOfflineDao().query(instance, null, "KEY=?", new String[]{key}, null, null, "TYPE asc", null);
                if (list.size() > 0) {
                    locationOfflineEntry = (LocationOfflineEntry) list.get(0);
                }
            } catch (Exception e) {
                AppLog.error("OfflineDataHelper", "query location entry error:" + e);
            } finally {
                LocationDbHelper.release();
            }
        }
        return locationOfflineEntry;
    }

    /**
     * Adds each map count to the REF_COUNT of the matching entry. Keys with no row are skipped,
     * and all changed rows are written in a single updateAll call at the end.
     */
    public void updateRefCounts(Context context, Map<String, Integer> map) {
        synchronized (writeLock) {
            try {
                LocationDbHelper instance = LocationDbHelper.getInstance(context);
                Iterator it = map.entrySet().iterator();
                List arrayList = new ArrayList();
                while (it.hasNext()) {
                    int refCount;
                    Map.Entry entry = (Map.Entry) it.next();
                    Integer num = (Integer) entry.getValue();
                    List list = instance.getLocationOfflineDao().query(instance, null, "KEY=?", new String[]{(String) entry.getKey()}, null, null, null, null);
                    if (list != null && list.size() > 0) {
                        LocationOfflineEntry locationOfflineEntry = (LocationOfflineEntry) list.get(0);
                        refCount = locationOfflineEntry.getRefCount();
                        // Start over at 1 when the sum would overflow.
                        if (refCount >= Integer.MAX_VALUE - num.intValue()) {
                            refCount = 1;
                        } else {
                            refCount += num.intValue();
                        }
                        locationOfflineEntry.setRefCount(Integer.valueOf(refCount));
                        arrayList.add(locationOfflineEntry);
                    }
                }
                instance.getLocationOfflineDao().updateAll(instance, arrayList, null, null);
            } catch (Exception e) {
                AppLog.error("OfflineDataHelper", "save ref count error.");
            } finally {
                LocationDbHelper.release();
            }
        }
    }
}
