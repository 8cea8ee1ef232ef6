/*
 * Keeps a per-day count of how often each kind of personal information was collected, with one
 * database row per key and local calendar day. Writers go through increaseCollectNumber, which
 * hands the read-then-write to a single background thread. Readers call queryRecord or
 * queryCollectNumber directly on the caller's thread. Every row is stamped with local midnight
 * from getTodayStartMillis, which lets a day's row be found by equality and a span of days by
 * range. init must be called once to start counting location updates, and a missing database
 * session at construction turns every operation into a no-op.
 */
package com.xiaomi.xiaoailite.presenter.userinfo;

import android.location.Location;
import android.text.TextUtils;

import com.xiaomi.milocation.GlobalLocationManager;
import com.xiaomi.xiaoailite.application.db.DaoManager;
import com.xiaomi.xiaoailite.application.db.DaoSession;
import com.xiaomi.xiaoailite.application.db.KeyNumberRecord;
import com.xiaomi.xiaoailite.application.db.PersonInfoCollectRecordDao;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 个人信息收集记录管理器
 */
public final class PersonInfoCollectRecordManager {

    private static final String TAG = "PersonInfoCollectRecordManager";

    /**
     * Null when no DaoSession was available at construction; the instance is a singleton, so this
     * is never retried, and every public method checks it first.
     */
    private PersonInfoCollectRecordDao recordDao;
    private final ExecutorService executor;

    private PersonInfoCollectRecordManager() {
        DaoSession daoSession = DaoManager.getInstance().getDaoSession();
        if (daoSession != null) {
            recordDao = daoSession.getPersonInfoCollectRecordDao();
        }
        // One worker thread runs all increments in submission order, so two increments of the same
        // key cannot both read the old count and lose an update.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * The constructor does not call this, so location updates are not counted until it runs.
     */
    public void init() {
        registerLocationListener();
    }

    /**
     * Returns at once and the count changes later on the executor thread; an empty key or a
     * missing DAO drops the call silently.
     */
    public void increaseCollectNumber(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (recordDao == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Computed when the task runs, not when it was queued, so an increment queued just
                // before midnight lands on the day it executes.
                long timestampMs = getTodayStartMillis();
                KeyNumberRecord record = queryRecord(key, timestampMs);
                if (record == null) {
                    Logger2.d(TAG, "increaseCollectNumber: insert " + key);
                    // 当天第一次
                    record = new KeyNumberRecord();
                    record.setKey(key);
                    record.setNumber(1L);
                    // Stamped with local midnight so that later queryRecord calls on the same day
                    // find this row by equality.
                    record.setTimestamp(timestampMs);
                    // Insert and update failures are only logged, so that increment is lost and
                    // the task still ends normally.
                    try {
                        recordDao.insert(record);
                    } catch (Exception e) {
                        Logger2.e(TAG, "increaseCollectNumber insert exception: " + e);
                    }
                } else {
                    Logger2.d(TAG, "increaseCollectNumber: update " + key);
                    record.setNumber(record.getNumber() + 1L);
                    try {
                        recordDao.update(record);
                    } catch (Exception e) {
                        Logger2.e(TAG, "increaseCollectNumber update exception: " + e);
                    }
                }
            }
        });
    }

    /**
     * 注册定位监听器
     */
    private void registerLocationListener() {
        GlobalLocationManager.INSTANCE.registerListener(new Consumer<Location>() {
            @Override
            public void accept(Location location) throws Exception {
                // Each location update counts as one collection of GPS and one of network IP.
                increaseCollectNumber(UserInfoKeys.GPS_KEY);
                increaseCollectNumber(UserInfoKeys.NETWORK_IP_KEY);
            }
        });
    }

    /**
     * Takes the current time in the default time zone and zeroes the time-of-day fields, so
     * 14:35:20.123 becomes 00:00:00.000 of the same date, returned as epoch milliseconds.
     */
    private long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * 查询对应某一天的记录
     *
     * @param key 键值
     * @param timestamp 时间戳，要求该时间戳为某天的0点0分0秒
     * @return 该key对应那天的记录
     */
    public KeyNumberRecord queryRecord(final String key, final long timestamp) {
        if (recordDao == null) {
            Logger2.w(TAG, "queryRecord: mDaoSession is null");
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            Logger2.w(TAG, "queryRecord: key is empty");
            return null;
        }

        KeyNumberRecord record = null;
        try {
            QueryBuilder<KeyNumberRecord> builder = recordDao.queryBuilder();
            List<KeyNumberRecord> recordList = builder
                    .where(PersonInfoCollectRecordDao.Properties.key.eq(key))
                    .where(PersonInfoCollectRecordDao.Properties.timestamp.eq(timestamp))
                    .list();
            // Only the element at index 0 of the match list is returned; a query exception is
            // logged and yields null.
            record = ListUtils.get(recordList, 0);
        } catch (Exception e) {
            Logger2.e(TAG, "queryRecord exception: " + e);
        }

        return record;
    }

    /**
     * 查询最近duration天的次数
     *
     * @param key 键值
     * @param duration 持续天数，如：1=当天；2=当天+前一天
     * @return 当天和前(duration-1)天的总计次数
     */
    public long queryCollectNumber(final String key, final int duration) {
        if (recordDao == null) {
            Logger2.w(TAG, "queryCollectNumber: mDaoSession is null");
            return 0;
        }

        if (TextUtils.isEmpty(key)) {
            Logger2.w(TAG, "queryCollectNumber: key is empty");
            return 0;
        }

        int sum = 0;
        try {
            long todayStartMs = getTodayStartMillis();
            QueryBuilder<KeyNumberRecord> builder = recordDao.queryBuilder();
            // between includes both ends, so duration 2 gives [todayStart - 86400000, todayStart],
            // which matches the rows of yesterday and today; duration 1 narrows to today's
            // midnight alone.
            List<KeyNumberRecord> recordList = builder
                    .where(PersonInfoCollectRecordDao.Properties.key.eq(key))
                    .where(PersonInfoCollectRecordDao.Properties.timestamp.between(
                            todayStartMs - (duration - 1) * 86400000L, todayStartMs))
                    .list();
            // A missing DAO, an empty key, no matching rows and a query error all give 0.
            if (ListUtils.isEmpty(recordList)) {
                Logger2.d(TAG, "queryCollectNumber: " + key + " no data");
                return 0;
            }

            for (KeyNumberRecord keyNumberRecord : recordList) {
                sum += keyNumberRecord.getNumber();
            }

            Logger2.d(TAG, "queryCollectNumber: key = " + key + ", duration = " + duration + ", sum = " + sum);
        } catch (Exception e) {
            Logger2.e(TAG, "queryCollectNumber exception: " + e);
            return 0;
        }

        return sum;
    }

    /**
     * Lazy holder: the JVM creates INSTANCE on the first getInstance call and runs that class
     * initialization only once across threads.
     */
    private static class InstanceHolder {
        private static final PersonInfoCollectRecordManager INSTANCE = new PersonInfoCollectRecordManager();
    }

    public static PersonInfoCollectRecordManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
