package com.xiaomi.xiaoailite.push;

import com.xiaomi.xiaoailite.presenter.main.MainTabActivity;

import java.lang.ref.WeakReference;

/**
 * Whether the home screen (MainTabActivity) is alive, so a push can open its page over it.
 */
public final class MainActivityState {
    private MainActivityState() {
    }

    public static boolean isMainActivityCreated() {
        WeakReference<MainTabActivity> current = MainTabActivity.Companion.getMCurrentActivity();
        return current != null && current.get() != null;
    }
}
