/*
 * Posts the shared HomeShowEvent on the app event bus from a single INSTANCE, which MainPresenter
 * schedules on the UI thread 3000 ms after view creation.
 */
package com.xiaomi.xiaoailite.presenter.main;

import com.xiaomi.xiaoailite.ai.operations.event.home.HomeShowEvent;
import com.xiaomi.xiaoailite.application.rx.EventBus;

final class HomeShowTask implements java.lang.Runnable {
    public static final com.xiaomi.xiaoailite.presenter.main.HomeShowTask INSTANCE = new HomeShowTask();
    
    @java.lang.Override()
    public final void run() {
        EventBus.getInstance().post(HomeShowEvent.INSTANCE);
    }
    
    private HomeShowTask() {
        super();
    }
}
