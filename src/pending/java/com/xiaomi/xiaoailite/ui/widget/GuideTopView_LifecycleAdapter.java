/*
 * Routes lifecycle events of an observed owner to a GuideTopView. Each event triggers callMethods,
 * which calls the matching target method: onCreate, onResumed, onPause or onDestroy. ON_START,
 * ON_STOP and any other event do nothing.
 */
package com.xiaomi.xiaoailite.ui.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GuideTopView_LifecycleAdapter implements GeneratedAdapter {
    final GuideTopView target;

    GuideTopView_LifecycleAdapter(GuideTopView target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // A null logger means every matching call goes ahead; otherwise approveCall decides.
        boolean hasLogger = logger != null;
        // The ON_ANY pass returns at once, so each target method runs only from its own event.
        if (onAny) {
            return;
        }

        // Each branch returns after handling its event, so at most one method is called per
        // invocation.
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                target.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResumed", 1)) {
                target.onResumed();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                target.onPause();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
            return;
        }
    }
}
