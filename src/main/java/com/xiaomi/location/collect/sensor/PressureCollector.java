/*
 * Samples the barometric pressure sensor for a limited window and serves a recent average from a
 * static map of readings keyed by elapsed-realtime milliseconds. start registers the listener only
 * when the current six-hour slot differs from the last slot recorded in shared preferences, then
 * posts stop on the given looper to run twenty minutes later. onSensorChanged adds readings,
 * getCurrentPressure averages those no older than three seconds, and stop unregisters, cancels the
 * timer and empties the map. The map is static, so every instance and the static getter share one
 * set of readings.
 */
package com.xiaomi.location.collect.sensor;

import app.device.LocationUtils;
import app.location.log.AppLog;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PressureCollector implements SensorEventListener {
    /**
     * Twenty minutes in milliseconds; start schedules stop after this delay, so a session ends
     * even if no caller stops it.
     */
    private static final long MAX_COLLECT_TIME = 1200000;
    /**
     * Readings older than this many milliseconds of elapsed realtime are dropped before averaging,
     * or when the map grows past 100 entries.
     */
    private static final long PRESSURE_DATA_EXPIRY = 3000;
    private static final String TAG = "SensorCollector";
    /**
     * Keyed by SystemClock.elapsedRealtime() at arrival, so two readings in the same millisecond
     * keep only the later one.
     */
    private static Map<Long, Float> mPressureDataList = new HashMap<>();
    private static final String CONFIG_UPDATE_TIME = "config_collect_time";
    /**
     * Slot key of the last started session, read from preferences on first use; start is refused
     * while it equals the current slot.
     */
    private String mLastCollectedTime;
    private SharedPreferences mPreferences;
    private boolean isCollecting = false;
    private Context mContext = null;
    private Handler mHandler = null;
    private android.hardware.SensorManager mSensorManager = null;
    private Sensor mPressureSensor = null;

    public static double getCurrentPressure() {
        String message;
        double pressure = 0.0d;
        int size = mPressureDataList.size();
        if (size != 0) {
            filterOverdueData();
            // Counted after pruning; if every reading has expired this is 0, the loop does not run
            // and 0.0 is returned.
            int filteredSize = mPressureDataList.size();
            for (Map.Entry<Long, Float> entry : mPressureDataList.entrySet()) {
                // Each value is divided by the count as it is summed, which gives the mean; e.g.
                // readings 1000 and 1002 give 500 + 501 = 1001.
                pressure += entry.getValue().floatValue() / filteredSize;
            }
            message = "getCurrentPressure size = " + filteredSize + "\tpressure = " + pressure;
        } else {
            message = "getCurrentPressure size = 0";
        }
        AppLog.debug(TAG, message);
        return pressure;
    }

    private static void filterOverdueData() {
        long currentTime = SystemClock.elapsedRealtime();
        Iterator<Map.Entry<Long, Float>> iterator = mPressureDataList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Float> entry = iterator.next();
            long time = entry.getKey().longValue();
            // A reading taken 3001 ms ago is removed; one taken exactly 3000 ms ago stays.
            if (Math.abs(currentTime - time) > PRESSURE_DATA_EXPIRY) {
                iterator.remove();
            }
        }
    }

    public PressureCollector(Context context, Looper lopper) {
        this.mContext = context;
        this.mHandler = new Handler(lopper);
        // "sensor" is Context.SENSOR_SERVICE and type 6 is Sensor.TYPE_PRESSURE; on a device
        // without that sensor mPressureSensor stays null, and start and stop then return at once.
        this.mSensorManager = (android.hardware.SensorManager) this.mContext.getSystemService("sensor");
        this.mPressureSensor = this.mSensorManager.getDefaultSensor(6);
        if (this.mPressureSensor == null) {
            AppLog.debug(TAG, "do not support pressure sensor");
        }
    }

    public void start() {
        if (this.mPressureSensor == null) {
            return;
        }
        AppLog.debug(TAG, "isCollecting = " + this.isCollecting);
        if (!this.isCollecting && needCollect()) {
            AppLog.debug(TAG, "pressure collect start");
            // Rate 3 is SENSOR_DELAY_NORMAL; no handler is passed, so callbacks are delivered on
            // the main thread.
            this.mSensorManager.registerListener(this, this.mPressureSensor, 3);
            // Posted on this collector's own handler, so the removeCallbacksAndMessages call in
            // stop cancels this timeout.
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PressureCollector.this.stop();
                }
            }, MAX_COLLECT_TIME);
            // The slot is both persisted and kept in memory, so needCollect refuses a later start
            // in the same slot, including one after the process restarts.
            String cur = getTime();
            setConfigDownloadTime(cur);
            this.mLastCollectedTime = cur;
            this.isCollecting = true;
        }
    }

    public void stop() {
        if (this.mPressureSensor == null) {
            return;
        }
        AppLog.debug(TAG, "isCollecting = " + this.isCollecting);
        if (this.isCollecting) {
            AppLog.debug(TAG, "pressure collect start");
            this.isCollecting = false;
            // Removes only messages that target this collector's handler, which cancels the
            // pending timeout.
            this.mHandler.removeCallbacksAndMessages(null);
            this.mSensorManager.unregisterListener(this);
            // Clearing the shared map makes getCurrentPressure return 0.0 until new readings
            // arrive.
            mPressureDataList.clear();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == 6) {
            // Pruning runs only once the map holds more than 100 entries, so stale readings can
            // sit here between prunes; getCurrentPressure prunes again before averaging.
            if (mPressureDataList.size() > 100) {
                filterOverdueData();
            }
            mPressureDataList.put(Long.valueOf(SystemClock.elapsedRealtime()), Float.valueOf(event.values[0]));
        }
    }

    // Collection slot key: formatted date plus a six-hour slot index
    private static String getTime() {
        Date date = new Date();
        // Hours 3–8 give slot 1, 9–14 slot 2, 15–20 slot 3, and 21–2 give 0 (e.g. hour 22: 25 / 6
        // = 4, 4 % 4 = 0); the date prefix still changes at midnight, so 23:00 and 01:00 give
        // different keys.
        return LocationUtils.formatDate(date) + "-" + (((date.getHours() + 3) / 6) % 4);
    }

    private boolean needCollect() {
        // Loading preferences also restores mLastCollectedTime, which is "0" when nothing has been
        // saved.
        if (this.mPreferences == null) {
            updatePreferences();
        }
        String cur = getTime();
        if (this.mLastCollectedTime != null && this.mLastCollectedTime.equals(cur)) {
            AppLog.debug(TAG, "start failed, today has done");
            return false;
        }
        return true;
    }

    private void setConfigDownloadTime(String time) {
        if (this.mPreferences == null) {
            updatePreferences();
        }
        if (this.mPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = this.mPreferences.edit();
        editor.putString(CONFIG_UPDATE_TIME, time);
        // apply writes in the background; within this process needCollect checks the in-memory
        // copy in mLastCollectedTime.
        editor.apply();
    }

    private void updatePreferences() {
        try {
            // Mode 0 is MODE_PRIVATE; if this throws, mPreferences stays null, so
            // setConfigDownloadTime skips the write and needCollect compares against the slot held
            // in memory.
            this.mPreferences = this.mContext.getSharedPreferences("sensor", 0);
            this.mLastCollectedTime = this.mPreferences.getString(CONFIG_UPDATE_TIME, "0");
        } catch (Exception e) {
            AppLog.error(TAG, "get pre fail e:" + e.toString());
            this.mPreferences = null;
        }
    }
}
