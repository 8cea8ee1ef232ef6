/*
 * Keeps one process-wide controller that switches location data collection features on and off to
 * match the current config and whether device location is enabled. init creates a background
 * handler thread, reads the initial location state and calls runFeatureControl, which posts one
 * reconcile task to that thread. The task starts or stops upload, location collection, usage,
 * quality and sensor collection, in that order. Config updates and location mode changes both lead
 * to that same reconcile, so every start and stop runs on the handler thread. unInit posts a stop
 * of every feature and shuts the thread down.
 */
package com.xiaomi.location.collect;

import app.locator.NlpConfig;
import app.device.LocationUtils;
import app.device.RegionUtils;
import app.location.log.AppLog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.location.collect.quality.QualityManager;
import com.xiaomi.location.collect.sensor.SensorManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class CollectManager {

    private static final String TAG = "CollectManager";
    /**
     * Set through double-checked locking in getInstance; volatile keeps another thread from seeing
     * a partly built object.
     */
    private static volatile CollectManager instance;

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private Context mContext;
    private DataManager mDataManager;
    private LocationUsage mLocationUsage;
    private LocationInfoCollector mCollector;
    private SensorManager mSensorManager;
    private QualityManager mQualityManager;
    /**
     * Static lock held around every runFeatureControl call made from this class and around swaps
     * of the collector and sensor manager fields.
     */
    private static final Object mLock = new Object();
    /**
     * True between init and unInit, so repeated init calls create only one handler thread.
     */
    private boolean mStarted;
    /**
     * Each running flag records whether its feature was started, which makes a repeated start or
     * stop of that feature a no-op.
     */
    private boolean mCollectRunning;
    private boolean mUsageRunning;
    private boolean mCollectLocationing;
    private boolean mCollectSensor;
    private boolean mCollectLogRunning;

    /**
     * Last known location setting, read by the reconcile task; while it is false every feature is
     * stopped.
     */
    private boolean isLocationEnabled;

    private static final Object singleLock = new Object();

    private CollectManager() {

    }

    public static CollectManager getInstance() {
        if (instance == null) {
            synchronized (singleLock) {
                if (instance == null) {
                    instance = new CollectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the handler thread. An unchanged value is ignored, and a real change posts a
     * reconcile that runs after this message finishes.
     */
    private void locationModeChanged(boolean enabled) {
        if (isLocationEnabled != enabled) {
            isLocationEnabled = enabled;
            synchronized (mLock) {
                runFeatureControl();
            }
        }
    }

    private void startCollectLocation() {
        // The collector is bound to the handler thread's looper, so with no thread the flag stays
        // false and a later reconcile can try again.
        if ((!mCollectLocationing) && (mHandlerThread != null)) {
            AppLog.debug(TAG, "start collect location");
            mCollectLocationing = true;
            synchronized (mLock) {
                mCollector = LocationInfoCollector.get(mContext, mHandlerThread.getLooper());
                mCollector.start();
            }
        }
    }

    private void startCollectQuality() {
        if (!mCollectLogRunning) {
            mCollectLogRunning = true;
            mQualityManager = QualityManager.get();
            mQualityManager.start();
        }
    }

    private void startCollectSensor() {
        if ((!mCollectSensor) && (mHandlerThread != null)) {
            AppLog.debug(TAG, "start collect sensor");
            mCollectSensor = true;
            synchronized (mLock) {
                mSensorManager = SensorManager.getInstance();
                mSensorManager.init(mContext, mHandlerThread.getLooper());
                mSensorManager.start();
            }
        }
    }

    private void startUpload() {
        if (!mCollectRunning) {
            AppLog.debug(TAG, "start collecting");
            mCollectRunning = true;
            NlpConfig.ProviderType providerType =
                CollectConfig.get().getProductType();
            mDataManager = new DataManager(mContext, providerType);
            mDataManager.start();
        }
        // Runs on every reconcile, not only the first, so a config refresh also reaches a
        // DataManager that is already running.
        if (mCollectRunning && mDataManager != null) {
            mDataManager.updateDataManager();
        }
    }

    private void startUsage() {
        if (!mUsageRunning) {
            AppLog.debug(TAG, "start collect usage");
            mUsageRunning = true;
            mLocationUsage = LocationUsage.get(mContext);
            mLocationUsage.start();
        }
    }

    private void stopCollectLocation() {
        if (mCollectLocationing) {
            AppLog.debug(TAG, "stop collect location");
            mCollectLocationing = false;
            synchronized (mLock) {
                if (mCollector != null) {
                    mCollector.stop();
                    mCollector = null;
                }
            }
        }
    }

    private void stopCollectQuality() {
        if (mCollectLogRunning) {
            mCollectLogRunning = false;
            // Stops the instance QualityManager.get() returns at this point, then drops the field
            // reference.
            mQualityManager = QualityManager.get();
            mQualityManager.stop();
            mQualityManager = null;

        }
    }

    private void stopCollectSensor() {
        if (mCollectSensor) {
            AppLog.debug(TAG, "stop collect sensor");
            mCollectSensor = false;
            synchronized (mLock) {
                if (mSensorManager != null) {
                    mSensorManager.stop();
                    mSensorManager = null;
                }
            }
        }
    }

    private void stopUpload() {
        if (mCollectRunning) {
            AppLog.debug(TAG, "stop collecting");
            mCollectRunning = false;
            if (mDataManager != null) {
                mDataManager.stop();
                mDataManager = null;
            }
        }
    }

    private void stopUsage() {
        if (mUsageRunning) {
            AppLog.debug(TAG, "stop collect usage");
            mUsageRunning = false;
            if (mLocationUsage != null) {
                mLocationUsage.stop();
                mLocationUsage = null;
            }
        }
    }

    /**
     * mDataManager is non-null only while upload collection runs, so nothing is written otherwise.
     */
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        if (mDataManager != null) {
            mDataManager.dump(fd, writer, args);
        }
    }

    public void init(Context context) {
        // Replaced on every call, even when already started; the application context is kept
        // rather than the caller's context.
        mContext = context.getApplicationContext();
        if (!mStarted) {
            mStarted = true;
            mHandlerThread = new HandlerThread("metoknlp_cl");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
            // Initial value only; later changes arrive through onLocationModeChanged.
            isLocationEnabled = LocationUtils.isLocationEnabled(mContext);
            synchronized (mLock) {
                runFeatureControl();
            }
        }
    }

    public void notifyUpdateConfig() {
        synchronized (mLock) {
            runFeatureControl();
        }
    }

    /**
     * Before init there is no handler and the change is dropped, which is harmless because init
     * reads the current state itself.
     */
    public void onLocationModeChanged(final boolean enabled) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    locationModeChanged(enabled);
                }
            });
        }
    }

    /**
     * Both upload requests are no-ops unless the upload feature is running.
     */
    public void removeUpload() {
        if (mDataManager != null) {
            mDataManager.removeUpload();
        }
    }

    public void requestUpload() {
        if (mDataManager != null) {
            mDataManager.requestUpload();
        }
    }

    public void runFeatureControl() {
        AppLog.debug(TAG, "runFeatureControl");
        NlpConfig.ProviderType providerType = CollectConfig.get().getProductType();
        // Features are reconciled only when the product type is not FLP or the region is China;
        // otherwise this call starts and stops nothing.
        if (providerType != NlpConfig.ProviderType.FLP ||
            RegionUtils.isChinaRegion()) {
            // Before init there is no handler, so nothing happens; init calls this again once the
            // thread exists.
            if (mHandler == null) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Every feature follows one rule: it runs only if location is enabled and its
                    // own config flag is on. Example: location enabled with the collect flag on
                    // and the sensor flag off starts upload and stops sensor collection.
                    if (!isLocationEnabled || !CollectConfig.get().featureCollectEnabled()) {
                        stopUpload();
                    } else {
                        startUpload();
                    }
                    if (!isLocationEnabled || !CollectConfig.get().featureCollectLocation()) {
                        stopCollectLocation();
                    } else {
                        startCollectLocation();
                    }
                    if (!isLocationEnabled || !CollectConfig.get().featureCollectUsage()) {
                        stopUsage();
                    } else {
                        startUsage();
                    }
                    if (!isLocationEnabled || !CollectConfig.get().featureCollectMetokQuality()) {
                        stopCollectQuality();
                    } else {
                        startCollectQuality();
                    }
                    if (!isLocationEnabled || !CollectConfig.get().featureCollectSensor()) {
                        stopCollectSensor();
                        // Sensor collection is the last feature, so this return only skips the
                        // start below.
                        return;
                    }
                    startCollectSensor();
                }
            });
        } else {
            AppLog.info(TAG, "no run feature control ");
        }
    }

    public void unInit() {
        if (mStarted) {
            // Cleared before teardown so a later init builds a fresh handler thread.
            mStarted = false;
            // Every feature is stopped here. quitSafely() still runs messages already due, so
            // this posted stop executes before the thread ends.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopUpload();
                    stopCollectLocation();
                    stopUsage();
                    stopCollectQuality();
                    stopCollectSensor();
                }
            });
            if (mHandlerThread != null) {
                mHandlerThread.quitSafely();
                mHandlerThread = null;
            }
        }
    }
}
