/*
 * Keeps a bounded history of location rows in the FLocationEntry table. init creates the
 * process-wide instance once, and each save trims the oldest rows by timestamp under a shared
 * lock, then inserts the new row.
 */
package com.xiaomi.location.nlp;

import android.content.Context;

import app.location.cache.DefaultValue;
import app.location.db.FLocationEntry;
import app.location.db.LocationDbHelper;
import app.location.log.AppLog;

import java.util.List;

public class LocationRecordStore {
    private static LocationRecordStore instance = null;
    private Context context;
    private Object lock;

    /**
     * Builds a row with a null id and the invalidValue taken from the DefaultValue; save, the only
     * caller, passes null for the four trailing columns.
     */
    private FLocationEntry createRecord(String provider, DefaultValue invalidValue, long time, String p1, String p2, String p3, String p4) {
        return new FLocationEntry(null, provider, invalidValue.invalidValue, time, p1, p2, p3, p4);
    }

    private LocationRecordStore(Context context) {
        this.context = context;
        this.lock = new Object();
    }

    /**
     * Returns null until init has been called.
     */
    public static LocationRecordStore getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new LocationRecordStore(context);
        }
    }

    /**
     * Returns false only when an exception is thrown, and the DB helper is released in finally on
     * both paths. Rows come back oldest first, so index 29 is the 30th oldest: with 101 rows,
     * every row whose TS is at or below it is removed, exactly 30 when timestamps are distinct and
     * more when later rows share that timestamp.
     */
    public boolean save(String provider, DefaultValue info, long time) {
        synchronized (this.lock) {
            try {
                LocationDbHelper locationHelper = LocationDbHelper.getInstance(this.context);
                // 记录超过 100 条时,删除最旧的 30 条
                List<FLocationEntry> results = locationHelper.getFlocationDao().query(locationHelper, null, null, null, null, null, "TS asc", null);
                if (results != null && results.size() > 100) {
                    String[] whereArgs = new String[]{String.valueOf(results.get(29).getTs())};
                    locationHelper.getFlocationDao().delete(locationHelper, "TS<=?", whereArgs);
                }
                FLocationEntry record = createRecord(provider, info, time, null, null, null, null);
                if (record != null) {
                    // 插入数据
                    locationHelper.getFlocationDao().insert(locationHelper, record);
                }
            } catch (Exception e) {
                AppLog.error("LocationFail", "add flocation error:" + e);
                return false;
            } finally {
                LocationDbHelper.release();
            }
        }
        return true;
    }
}
