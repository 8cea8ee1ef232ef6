/*
 * Connects cloud configuration and caller settings to the engine config singletons, and owns a
 * PrivacyManager for location-mode and data-clearing work. registerListener registers the mode
 * receiver and installs a cloud callback that sends each config map to applyConfig; release undoes
 * what it set up. updateSettings writes the caller's coordinate system and flags, then asks the
 * PrivacyManager to flush the location cache.
 */
package com.xiaomi.location.sdk;

import android.content.Context;

import app.cloud.CloudManager;
import app.locator.NlpConfig;
import app.cell.WifiMonitor;
import app.location.log.AppLog;

import com.xiaomi.location.collect.CollectConfig;
import com.xiaomi.location.collect.CollectManager;
import com.xiaomi.location.sdk.privacy.PrivacyManager;

import java.util.Map;

public class SdkConfig {
    private CloudManager.CloudCallback configListener;
    private Context context;
    private String locationMode = "gcj02";
    private PrivacyManager privacyManager;

    /**
     * Forwards each updated cloud config map to applyConfig.
     */
    private class ConfigListener implements CloudManager.CloudCallback {
        @Override
        public void onConfigUpdated(Map<String, ?> map) {
            SdkConfig.this.applyConfig(map);
        }
    }
    public SdkConfig(Context context) {
        this.context = context;
        // The PrivacyManager starts its own handler thread and queues an expiry check as soon as
        // it is built.
        this.privacyManager = new PrivacyManager(context);
    }

    private void applyConfig(Map<String, ?> map) {
        CollectConfig.get().notifyUpdateConfig(map);
        com.xiaomi.location.nlp.NlpConfig.getInstance().loadConfig(map);
        CollectManager.getInstance().notifyUpdateConfig();
        // The RTT flag and Bluetooth scan time are read only after loadConfig, so they reflect the
        // map just applied.
        boolean isRttEnabled = com.xiaomi.location.nlp.NlpConfig.getInstance().isRttEnabled();
        WifiMonitor.getInstance().setRttEnabled(isRttEnabled);
        NlpConfig.setUpdateInterval(com.xiaomi.location.nlp.NlpConfig.getInstance().getBtScanTime());
    }

    public void registerListener() {
        PrivacyManager privacyManager2 = this.privacyManager;
        if (privacyManager2 != null) {
            privacyManager2.registerModeReceiver();
        }
        // Kept in a field so that release can tell whether this instance installed a callback.
        this.configListener = new ConfigListener();
        CloudManager.getInstance().setCallback(this.configListener);
    }

    /**
     * coordinateSystem is stored as the coordinate system without any check; NlpWrapper normalises it first. reportEnabled
     * sets reporting, sampleEnabled sets sampling. Every call also schedules a location cache flush.
     */
    public void updateSettings(String coordinateSystem, boolean reportEnabled, boolean sampleEnabled) {
        com.xiaomi.location.nlp.NlpConfig.getInstance().setCoordinateSystem(coordinateSystem);
        com.xiaomi.location.nlp.NlpConfig.getInstance().setReportEnabled(reportEnabled);
        com.xiaomi.location.nlp.NlpConfig.getInstance().setSampleEnabled(sampleEnabled);
        PrivacyManager privacyManager2 = this.privacyManager;
        if (privacyManager2 != null) {
            privacyManager2.scheduleCacheFlush();
        } else {
            AppLog.error("SDKConfig", "sdk privacy is null!");
        }
    }

    public void release() {
        PrivacyManager privacyManager2 = this.privacyManager;
        if (privacyManager2 != null) {
            privacyManager2.unregisterModeReceiver();
        }
        if (this.configListener != null) {
            // clearCallback takes no argument, so it is called only when this instance installed a
            // callback.
            CloudManager.getInstance().clearCallback();
            this.configListener = null;
        }
    }
}
