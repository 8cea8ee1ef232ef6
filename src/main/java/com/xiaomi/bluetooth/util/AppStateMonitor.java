/*
 * Turns app foreground and background changes into an RxJava stream. A single lazily created
 * instance registers one listener, and that listener pushes the shared FOREGROUND or BACKGROUND
 * marker into a PublishSubject that callers subscribe to. A PublishSubject does not replay, so a
 * new subscriber sees only later transitions; the current state comes from isForeground, which
 * asks XmActivityLifecycleListener instead.
 */
package com.xiaomi.bluetooth.util;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.functions.lifecycle.XmActivityLifecycleListener;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;

public class AppStateMonitor {
    private static final String TAG = "AppStateUtil";
    private io.reactivex.subjects.PublishSubject<AppState> stateSubject = io.reactivex.subjects.PublishSubject.create();
    public static AppState BACKGROUND = new AppState.Background();
    public static AppState FOREGROUND = new AppState.Foreground();

    /**
     * Instance field initializers run before this body, so stateSubject and listener are already
     * set even though listener is declared below. In the lite build no registration happens here,
     * and nothing reaches the subject unless the listener from getListener is registered some
     * other way.
     */
    private AppStateMonitor() {
        if (!CommonUtils.isXiaoLite()) {
            AppUtils.registerAppStatusChangedListener(listener);
        }
    }

    private boolean isTopActivityAlive() {
        Activity topActivity = ActivityUtils.getTopActivity();
        return ActivityUtils.isActivityAlive(topActivity);
    }

    private static class InstanceHolder {
        private static final AppStateMonitor INSTANCE = new AppStateMonitor();
    }

    public static AppStateMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Utils.OnAppStatusChangedListener listener = new Utils.OnAppStatusChangedListener() {
        @Override
        public void onForeground(Activity activity) {
            LogManager.d(TAG, "onForeground");
            stateSubject.onNext(AppStateMonitor.FOREGROUND);
        }

        @Override
        public void onBackground(Activity activity) {
            LogManager.d(TAG, "onBackground");
            stateSubject.onNext(AppStateMonitor.BACKGROUND);
        }
    };

    public Utils.OnAppStatusChangedListener getListener() {
        LogManager.d(TAG, "getListener");
        return listener;
    }

    public boolean isForeground() {
        return !XmActivityLifecycleListener.getInstance().isBackground();
    }

    public Observable<AppState> registerAppStatusChangedListener() {
        return stateSubject;
    }

    public static class AppState {
        public static class Foreground extends AppState {
        }

        public static class Background extends AppState {
        }
    }
}
