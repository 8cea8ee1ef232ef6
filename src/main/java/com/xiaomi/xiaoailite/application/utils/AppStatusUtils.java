/*
 * Tracks whether the app is in the foreground by counting started activities through Android
 * lifecycle callbacks and through three browser broadcast actions that are fed into the same
 * callbacks. init must run first: it registers the tracker with the application and registers the
 * receiver, and until callbacks arrive the app reads as foreground. When the count falls to zero
 * the tracker marks the app as in the background, notifies the keyed listeners and reports the use
 * duration. The next start or resume marks it as in the foreground again. Listener calls and
 * timing are skipped unless privacy has been agreed.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.statistic.event.SelteToStatReporter;
import com.xiaomi.xiaoailite.presenter.activity.NewGuideActivity;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.WebActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppStatusUtils {

    private static final String TAG = "LiteAppUtils";

    /**
     * Starts true, so callers see foreground before any callback has run. It is volatile because
     * lifecycle callbacks write it while other threads may read it.
     */
    private static volatile boolean appForeground = true;

    private static ActivityLifecycleTracker lifecycleTracker = new ActivityLifecycleTracker();
    /**
     * Stays null until the first registration, so a second call to registerBrowserReceiver does
     * not register another receiver.
     */
    private static BrowserActivityReceiver browserReceiver = null;

    private static void registerBrowserReceiver() {
        Logger2.logDebug(TAG, "registerReceiver mReceiver");
        if (browserReceiver == null) {
            browserReceiver = new BrowserActivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_browser_activity_start");
            filter.addAction("action_browser_activity_resume");
            filter.addAction("action_browser_activity_stop");
            // From Android 13 a dynamically registered receiver must declare whether it is
            // exported; NOT_EXPORTED keeps broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                VAApplication.getInstance().registerReceiver(browserReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                VAApplication.getInstance().registerReceiver(browserReceiver, filter);
            }
        }
    }

    /**
     * Call once at startup. Until then no lifecycle or broadcast events reach the tracker.
     */
    public static void init() {
        VAApplication.getInstance().registerActivityLifecycleCallbacks(lifecycleTracker);
        registerBrowserReceiver();
    }


    public static boolean isAppForeground() {
        return appForeground;
    }


    /**
     * Listeners are stored by key, so registering again with an existing key replaces the earlier
     * listener. ConcurrentHashMap throws NullPointerException for a null key or listener.
     */
    public static void registerAppStatusChangedListener(String key, AppStatusListener appLifeCycleListener) {
        lifecycleTracker.addListener(key, appLifeCycleListener);
    }


    public static void unregisterAppStatusChangedListener(String key) {
        lifecycleTracker.removeListener(key);
    }


    public interface AppStatusListener {

        void onForeground();

        void onBackground();
    }

    /**
     * Forwards browser activity lifecycle broadcasts to the lifecycle tracker.
     */
    private static final class BrowserActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("action_browser_activity_start".equals(action)) {
                // A null activity is never a NewGuideActivity, so each browser start or stop
                // changes the count like an ordinary activity.
                AppStatusUtils.lifecycleTracker.onActivityStarted(null);
            } else if ("action_browser_activity_stop".equals(action)) {
                AppStatusUtils.lifecycleTracker.onActivityStopped(null);
            } else if ("action_browser_activity_resume".equals(action)) {
                AppStatusUtils.lifecycleTracker.onActivityResumed(null);
            }
        }
    }

    private static class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        /**
         * A concurrent map lets listeners be added or removed while a dispatch iterates over it.
         */
        final Map<String, AppStatusListener> listeners = new ConcurrentHashMap<>();

        /**
         * Counts started activities other than NewGuideActivity. It is reset to zero whenever a
         * stop would leave it at or below zero.
         */
        private int startedCount = 0;
        /**
         * Set when the count reaches zero. It stops the background event from firing twice and
         * makes the next start or resume fire the foreground event.
         */
        private boolean wasInBackground = false;

        private void dispatchForegroundState(boolean isAppForeground) {
            // The flag is set before the empty and privacy checks, so isAppForeground stays
            // accurate even with no listeners or consent.
            appForeground = isAppForeground;

            if (listeners.isEmpty()) {
                return;
            }
            if (GuidePrivacyUtils.isPrivacyAgree()) {
                for (AppStatusListener listener : listeners.values()) {
                    if (listener == null) {
                        return;
                    }
                    if (isAppForeground) {
                        listener.onForeground();
                    } else {
                        listener.onBackground();
                    }
                }
            }
        }

        void removeListener(String key) {
            listeners.remove(key);
        }

        void addListener(String key, AppStatusListener listener) {
            listeners.put(key, listener);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The privacy tips bottom view is added to a WebActivity only while privacy has not
            // been agreed.
            if (GuidePrivacyUtils.isPrivacyAgree()) {
                return;
            }
            if (activity instanceof WebActivity) {
                WebActivity webActivity = (WebActivity) activity;
                View bottomView = LayoutInflater.from(webActivity).inflate(R.layout.privacy_tips_layout, null, false);
                webActivity.setBottomView(bottomView);

            }

        }

        @Override
        public void onActivityStarted(Activity activity) {

            // Read before the increment. With the count at 0 the result is true and the count
            // becomes 1. A NewGuideActivity leaves the count at 0, so the next start still counts
            // as first and stamps the start time again.
            boolean firstStarted = startedCount == 0;
            if (!(activity instanceof NewGuideActivity)) {
                ++startedCount;
            }

            // Start and resume both clear the flag. Whichever runs first sends the foreground
            // event, and the other then does nothing.
            if (wasInBackground) {
                wasInBackground = false;
                dispatchForegroundState(true);
            }
            if (firstStarted && GuidePrivacyUtils.isPrivacyAgree()) {
                long mUseStartTime = System.currentTimeMillis();
                SelteToStatReporter.INSTANCE.setMUseStartTime(mUseStartTime);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (wasInBackground) {
                wasInBackground = false;
                dispatchForegroundState(true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (!(activity instanceof NewGuideActivity)) {
                --startedCount;
            }

            // Clamping handles a stop without a matching start. For example, a count of 0 becomes
            // -1, is reset to 0, and the app is treated as in the background.
            if (startedCount <= 0) {
                startedCount = 0;
                // Returns early so repeated stops at zero do not send a second background event or
                // report a second duration.
                if (wasInBackground) {
                    return;
                }
                wasInBackground = true;
                dispatchForegroundState(false);
                if (GuidePrivacyUtils.isPrivacyAgree()) {
                    long mUseEndTime = System.currentTimeMillis();
                    SelteToStatReporter.INSTANCE.setMUseEndTime(mUseEndTime);
                    // The duration runs from the first start of this foreground period to now. For example, 61000 -
                    // 1000 gives 60000 ms.
                    long duration = SelteToStatReporter.INSTANCE.getMUseEndTime() - SelteToStatReporter.INSTANCE.getMUseStartTime();
                    SelteToStatReporter.INSTANCE.reportUseDuration(duration);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
