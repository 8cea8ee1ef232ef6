/*
 * Runs cloud config refreshes on a dedicated handler thread, triggered by connectivity events, and
 * hands the stored settings to a single registered callback. A connect event queues message 1 with
 * a delay, and the handler then runs updateCloud. After its checks pass, updateCloud asks
 * CloudScheduler to fetch and store config, and the scheduler calls dispatchConfig back with the
 * stored map. init must run before setCallback and before any connect event, since both use the
 * scheduler and handler that init creates.
 */
package app.cloud;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.locator.NlpConfig;
import app.cell.ConnectivityMonitor;
import app.device.RegionUtils;
import app.location.log.AppLog;

import java.util.Map;

public class CloudManager {
    private static volatile CloudManager instance;
    private CloudCallback callback;
    private static final Object lock = new Object();
    private NlpConfig.ProviderType provider = NlpConfig.ProviderType.NONE;
    private Handler handler;
    private CloudScheduler scheduler = null;
    private ConnectivityMonitor.ConnectivityListener connectivityListener = new ConnectivityMonitor.ConnectivityListener() {
        @Override
        public void onConnected(NetworkInfo networkInfo) {
            // spread cloud requests over up to five minutes unless in debug mode
            long randomDelay = NlpConfig.debugMode ? 0L : CloudManager.this.scheduler.randomDelay(300000);
            // The delay is 10000 ms plus 0 to 299999 ms, so the refresh fires between 10000 and
            // 309999 ms after the connect; debug mode uses exactly 10000 ms.
            CloudManager.this.handler.sendEmptyMessageDelayed(1, 10000 + randomDelay);
        }

        @Override
        public void onDisconnected(NetworkInfo networkInfo) {
        }
    };

    private class CloudHandler extends Handler {
        public CloudHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                CloudManager.this.updateCloud();
            }
        }
    }

    private void updateCloud() {
        // Skips when no provider is set, when another refresh message is still queued so that only
        // the latest one runs, or when the scheduler has already recorded an update for today.
        if (this.provider == NlpConfig.ProviderType.NONE || this.handler.hasMessages(1) || !this.scheduler.canUpdate()) {
            return;
        }
        // FLP fetches only in the China region; every other provider fetches in any region.
        if (this.provider != NlpConfig.ProviderType.FLP || RegionUtils.isChinaRegion()) {
            this.scheduler.updateConfig(this.provider);
        } else {
            AppLog.info("CloudManager", "no update cloud");
        }
    }

    private CloudManager() {
    }

    public static CloudManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CloudManager();
                }
            }
        }
        return instance;
    }

    public interface CloudCallback {
        void onConfigUpdated(Map<String, ?> map);
    }

    public void setCallback(CloudCallback cloudCallback) {
        if (cloudCallback != null) {
            this.callback = cloudCallback;
            this.scheduler.dispatchPrefs();
        }
    }

    public void init(Context context, NlpConfig.ProviderType providerType) {
        this.provider = providerType;
        HandlerThread handlerThread = new HandlerThread("metoknlp_cloud");
        handlerThread.start();
        this.handler = new CloudHandler(handlerThread.getLooper());
        ConnectivityMonitor.getInstance().addListener(this.connectivityListener);
        this.scheduler = new CloudScheduler(context, this);
    }

    public void dispatchConfig(Map<String, ?> map) {
        // Reading the field once means a clearCallback between the null check and the call cannot
        // cause a call on null.
        CloudCallback cloudCallback = this.callback;
        if (cloudCallback != null) {
            cloudCallback.onConfigUpdated(map);
        }
    }

    public void clearCallback() {
        this.callback = null;
    }
}
