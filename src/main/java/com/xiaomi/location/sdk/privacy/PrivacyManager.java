/*
 * Runs privacy-related data clearing on a dedicated HandlerThread, driven by messages to
 * PrivacyHandler. LocationModeReceiver turns system location mode broadcasts into
 * MSG_MODE_CHANGED. That message refreshes locationModeOff, tells CollectManager, records a
 * timestamp in the privacy SharedPreferences, and deletes stored data when the flag is false. The
 * constructor queues one MSG_CHECK, which deletes offline locations once the recorded time is
 * older than retentionMillis. scheduleCacheFlush queues a delayed, de-duplicated cache clear.
 * Database work always pairs LocationDbHelper.getInstance with release in a finally block.
 */
package com.xiaomi.location.sdk.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.location.db.LocationDbHelper;
import app.device.LocationUtils;
import app.location.log.AppLog;

import com.xiaomi.location.collect.CollectConfig;
import com.xiaomi.location.collect.CollectManager;
import com.xiaomi.location.nlp.NlpConfig;
import com.xiaomi.location.nlp.UsageStatistics;
import com.xiaomi.location.nlp.client.LocationCacheWrapper;

public class PrivacyManager {
    // Configured number of days, converted to milliseconds
    private static final long retentionMillis = NlpConfig.getInstance().getMaxRetryCount() * 24 * 3600 * 1000;
    private Context context;
    private final PrivacyHandler handler;
    private HandlerThread handlerThread;
    private LocationModeReceiver modeReceiver;
    /**
     * Written first on the constructor's thread and after that only on the handler thread.
     */
    private boolean locationModeOff;


    public class LocationModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread, so it only posts a message and leaves the work to
            // the handler thread.
            if ("android.location.MODE_CHANGED".equals(intent.getAction()) && PrivacyManager.this.handler != null) {
                PrivacyManager.this.handler.sendEmptyMessage(PrivacyHandler.MSG_MODE_CHANGED);
            }
        }
    }

    private class PrivacyHandler extends Handler {
        static final int MSG_CACHE = 1003;
        static final int MSG_CHECK = 1002;
        static final int MSG_MODE_CHANGED = 1000;
        static final int MSG_UPDATE = 1001;

        public PrivacyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_MODE_CHANGED:
                    // The flag is refreshed before recordOffTime, which reads it to choose the
                    // stored value.
                    PrivacyManager.this.locationModeOff = LocationUtils.isLocationModeOff(PrivacyManager.this.context);
                    CollectManager.getInstance().onLocationModeChanged(PrivacyManager.this.locationModeOff);
                    PrivacyManager.this.recordOffTime(PrivacyManager.this.context);
                    return;
                case MSG_UPDATE:
                    PrivacyManager.this.syncCollectFeatures(PrivacyManager.this.context);
                    return;
                case MSG_CHECK:
                    PrivacyManager.this.clearIfExpired(PrivacyManager.this.context);
                    return;
                case MSG_CACHE:
                    PrivacyManager.this.flushCache();
                    return;
                default:
                    return;
            }
        }
    }

    public PrivacyManager(Context context) {
        this.context = context;
        this.handlerThread = new HandlerThread("metoksdk_privacy");
        this.handlerThread.start();
        this.handler = new PrivacyHandler(this.handlerThread.getLooper());
        this.locationModeOff = LocationUtils.isLocationModeOff(context);
        this.handler.sendEmptyMessage(PrivacyHandler.MSG_CHECK);
    }

    private void disableController(LocationDbHelper locationDbHelper) {
        locationDbHelper.getTertiaryDao().delete(locationDbHelper, null, null);
    }

    private void recordOffTime(Context context) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("privacy", 0).edit();
            // Stores 0 when the mode flag is true and the current time when it is false;
            // clearIfExpired treats 0 as no record.
            edit.putLong("offtime", this.locationModeOff ? 0 : System.currentTimeMillis());
            edit.commit();
        } catch (Exception e) {
            AppLog.error("SDKPrivacy", "get pre fail e:" + e.toString());
        }
        // The database clearing runs even if the preference write failed, since it has its own try
        // block.
        try {
            LocationDbHelper instance = LocationDbHelper.getInstance(context);
            // The tertiary table and the usage preferences are cleared only when the flag is
            // false.
            if (!this.locationModeOff) {
                disableController(instance);
                UsageStatistics.getInstance(context).clearPrefs();
            }
        } catch (Exception e2) {
            AppLog.error("SDKPrivacy", "location controller close e", e2);
        } finally {
            // release runs in finally, so it is reached even when getInstance or a delete throws.
            LocationDbHelper.release();
        }
    }

    private void clearIfExpired(Context context) {
        long offTime = 0;
        try {
            offTime = context.getSharedPreferences("privacy", 0).getLong("offtime", 0);
        } catch (Exception e) {
            AppLog.error("SDKPrivacy", "get pre fail e:" + e.toString());
        }
        // Example: with a 7-day retention and offtime recorded at T, offline locations are deleted
        // only if this check runs after T + 604,800,000 ms while the flag is false; a stored 0
        // never clears anything.
        if (offTime > 0 && !this.locationModeOff && System.currentTimeMillis() - offTime > retentionMillis) {
            clearOfflineLocation(context);
        }
    }

    private void syncCollectFeatures(Context context) {
        try {
            LocationDbHelper instance = LocationDbHelper.getInstance(context);
            // The stored data of each collection feature that the current CollectConfig turns off
            // is cleared; enabled features are left alone.
            if (!CollectConfig.get().featureCollectLocation()) {
                disableController(instance);
            }
            if (!CollectConfig.get().featureCollectUsage()) {
                UsageStatistics.getInstance(context).clearPrefs();
            }
        } catch (Exception e) {
            AppLog.error("SDKPrivacy", "clear data for clound error:" + e);
        } finally {
            LocationDbHelper.release();
        }
    }

    private void flushCache() {
        if (LocationCacheWrapper.getInstance() != null) {
            LocationCacheWrapper.getInstance().clear();
        } else {
            AppLog.error("SDKPrivacy", "cache wrapper get null!");
        }
    }

    private void clearOfflineLocation(Context context) {
        try {
            AppLog.debug("SDKPrivacy", "clear location offline");
            LocationDbHelper instance = LocationDbHelper.getInstance(context);
            instance.getLocationOfflineDao().delete(instance, null, null);
        } catch (Exception e) {
            AppLog.error("SDKPrivacy", "clear location offline error", e);
        } finally {
            LocationDbHelper.release();
        }
    }

    public void scheduleCacheFlush() {
        // hasMessages keeps only one flush pending: calls at 0 s, 1 s and 2 s give a single cache
        // clear at 3 s.
        if (this.handler != null && !this.handler.hasMessages(PrivacyHandler.MSG_CACHE)) {
            this.handler.sendEmptyMessageDelayed(PrivacyHandler.MSG_CACHE, 3000);
        }
    }

    public void registerModeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.location.MODE_CHANGED");
        // The receiver is kept in a field so that unregisterModeReceiver can remove it.
        this.modeReceiver = new LocationModeReceiver();
        this.context.registerReceiver(this.modeReceiver, intentFilter);
    }

    public void unregisterModeReceiver() {
        if (this.modeReceiver != null) {
            this.context.unregisterReceiver(this.modeReceiver);
        }
    }
}
