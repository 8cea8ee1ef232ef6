/*
 * Runs queries and inserts on the tertiary DAO of LocationDbHelper. Each method gets the helper,
 * works inside try and calls LocationDbHelper.release() in finally, so every getInstance is paired
 * with a release even on early return or error. Errors are logged and become a false or -1 result
 * instead of being thrown.
 */
package com.xiaomi.location.collect.dao;

import app.location.db.LocationDbHelper;
import app.location.db.CollectRecord;

import app.location.log.AppLog;

import android.content.Context;

import com.xiaomi.location.collect.CollectConfig;

import java.util.List;

public class CollectDataHelper {
    public static final int TYPE_OFFLINE = 0;
    public static final int TYPE_LOCAL = 1;

    private static final String TAG = "OfflineDataHelper";

    private static final Object mLock = new Object();
    private static final Object singleLock = new Object();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object. The
     * inner null check stops two threads that both passed the outer check from each creating an
     * instance.
     */
    private static volatile CollectDataHelper instance;

    public static CollectDataHelper getInstance() {
        if (instance == null) {
            synchronized (singleLock) {
                if (instance == null) {
                    instance = new CollectDataHelper();  // 创建单例
                }
            }
        }
        return instance;
    }

    private CollectDataHelper() {
    }

    /**
     * True only when the query returns at least one row for this key and flag. A null or empty
     * result, or any exception, gives false.
     */
    public boolean checkIfExist(Context context, String trackKey, int flag) {
        boolean result = true;
        try {
            LocationDbHelper db = LocationDbHelper.getInstance(context);
            List<CollectRecord> list = db.getTertiaryDao().query(db, null, "KEY=? and FLAG=?", new String[]{trackKey, String.valueOf(flag)}, null, null, null, null);
            if (list == null || list.isEmpty()) {
                result = false;
            }
        } catch (Exception e) {
            AppLog.error(TAG, "checkIfExist", e);
            result = false;
        } finally {
            LocationDbHelper.release();
        }
        return result;
    }

    public long insertZLocation(Context context, CollectRecord record) {
        long id = -1;
        try {
            LocationDbHelper db = LocationDbHelper.getInstance(context);
            List<CollectRecord> list = db.getTertiaryDao().query(db, null, null, null, null, null, null, null);
            if (list != null && !list.isEmpty()) {
                // The check is strictly greater, so with a limit of 100 an insert at 100 rows
                // still succeeds and the table can reach 101. The early return still runs the
                // release in finally.
                if (list.size() > CollectConfig.get().getZDaoMaxItem()) {
                    return -1;
                }
            }
            id = db.getTertiaryDao().insert(db, record);
        } catch (Exception e) {
            AppLog.error(TAG, "add zl ", e);
        } finally {
            LocationDbHelper.release();
        }
        return id;
    }

    public long queryLastTrackId(Context context, int offline, int online) {
        long lastId = -1;
        try {
            LocationDbHelper db = LocationDbHelper.getInstance(context);
            List<CollectRecord> list = db.getTertiaryDao().query(db, null, "FLAG=? or FLAG=?", new String[]{String.valueOf(offline), String.valueOf(online)}, null, null, null, null);

            // Needs at least two matching rows and takes the one before last in query order. For
            // example, with three rows it returns the track id at index 1. Otherwise it returns
            // -1.
            if (list != null && list.size() > 1) {
                CollectRecord collectRecord = list.get(list.size() - 2);
                if (collectRecord != null) {
                    lastId = collectRecord.getTrackId();
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, " queryLastTrackId: " + e);
        } finally {
            LocationDbHelper.release();
        }
        return lastId;
    }
}
