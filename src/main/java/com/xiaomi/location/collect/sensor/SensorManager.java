/*
 * Turns passive location fixes into start and stop calls on a PressureCollector: collection runs
 * only while consecutive fixes fall inside a fixed latitude/longitude box and arrive less than
 * five minutes apart. All work, including creating the listener and the collector, is posted to a
 * handler on the looper given to init, so this state is touched only on that looper's thread. init
 * must be called before start or stop, because both post to the handler that init creates.
 */
package com.xiaomi.location.collect.sensor;

import app.cell.PassiveLocationMonitor;
import app.location.log.AppLog;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class SensorManager {
    /**
     * Five minutes; two in-box fixes further apart than this stop collection instead of starting
     * it.
     */
    private static final long CHECK_LOC_INTERVAL = 300000;
    private static final double MAX_LAT = 40.0303d;
    private static final double MAX_LNG = 116.3315d;
    private static final double MIN_LAT = 40.0273d;
    private static final double MIN_LNG = 116.3248d;
    private static final String TAG = "SensorManager";
    /**
     * Volatile so the unlocked check in getInstance sees a fully built instance; syncInit checks
     * again under the class lock, so only one instance is created.
     */
    private static volatile SensorManager sInstance = null;
    private PressureCollector mCollector;
    private Handler mHandler;
    private PassiveLocationMonitor.PassiveLocationListener mPassiveListener;
    private long lastLocTime = -1;
    private boolean mHasRegisteredPassive = false;
    private boolean isLastLocInFence = false;

    private SensorManager() {
    }

    public static SensorManager getInstance() {
        if (sInstance == null) {
            syncInit();
        }
        return sInstance;
    }

    private static synchronized void syncInit() {
        if (sInstance == null) {
            sInstance = new SensorManager();
        }
    }

    private boolean isLocationInFence(Location location) {
        double lng = location.getLongitude();
        double lat = location.getLatitude();
        // All bounds are exclusive, so a fix exactly on an edge counts as outside.
        return lng > MIN_LNG && lng < MAX_LNG && lat > MIN_LAT && lat < MAX_LAT;
    }

    private void onLocationChanged(Location location) {
        boolean isCurLocInFence = isLocationInFence(location);
        long curLocTime = SystemClock.elapsedRealtime();
        AppLog.debug(TAG, "received loc isCurLocInFence = " + isCurLocInFence + "  isLastLocInFence =" + this.isLastLocInFence);
        // The first fix always leads to stop, since isLastLocInFence starts false; e.g. in-box
        // fixes at 0 and 120000 ms start collection, while a next in-box fix 360000 ms after that
        // stops it.
        if (this.isLastLocInFence && isCurLocInFence && curLocTime - this.lastLocTime < CHECK_LOC_INTERVAL) {
            this.mCollector.start();
        } else {
            this.mCollector.stop();
        }
        // Updated on every fix, inside the box or not, so the interval is always measured from the
        // previous fix.
        this.lastLocTime = curLocTime;
        this.isLastLocInFence = isCurLocInFence;
    }

    private void registerPassiveListener() {
        if (!this.mHasRegisteredPassive) {
            // The flag keeps repeated start calls from adding the same listener twice.
            this.mHasRegisteredPassive = true;
            PassiveLocationMonitor.getInstance().addListener(this.mPassiveListener);
        }
    }

    private void unRegisterPassiveListener() {
        if (this.mHasRegisteredPassive) {
            this.mHasRegisteredPassive = false;
            PassiveLocationMonitor.getInstance().removeListener(this.mPassiveListener);
        }
    }

    public synchronized void init(final Context ctx, final Looper looper) {
        this.mHandler = new Handler(looper);
        // The listener and the collector are built on the looper thread; start and stop, if called
        // after init, run after this in queue order.
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                SensorManager.this.mPassiveListener = SensorManager.this.new DefaultPassiveListener();
                SensorManager.this.mCollector = new PressureCollector(ctx, looper);
            }
        });
    }

    public synchronized void start() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                SensorManager.this.registerPassiveListener();
            }
        });
    }

    public synchronized void stop() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                SensorManager.this.unRegisterPassiveListener();
                // Drops location callbacks still queued on this handler; the collector's timeout
                // is on its own handler and is cancelled by its stop.
                SensorManager.this.mHandler.removeCallbacksAndMessages(null);
                SensorManager.this.mCollector.stop();
            }
        });
    }

    private class DefaultPassiveListener implements PassiveLocationMonitor.PassiveLocationListener {
        private DefaultPassiveListener() {
        }

        @Override
        public void onPassiveLocationChanged(final Location location) {
            // Null until init runs; fixes that arrive before then are ignored.
            if (SensorManager.this.mHandler != null) {
                // Moves to the looper thread so onLocationChanged never runs at the same time as
                // the start and stop tasks; null locations are dropped there.
                SensorManager.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (location != null) {
                            SensorManager.this.onLocationChanged(location);
                        }
                    }
                });
            }
        }
    }
}
