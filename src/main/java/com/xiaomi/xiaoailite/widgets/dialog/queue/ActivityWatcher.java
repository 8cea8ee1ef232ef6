/*
 * Forwards the activity-destroyed events of a whole application to one listener. The constructor
 * keeps only the Application of the given activity. register installs lifecycle callbacks that
 * pass every destroyed activity, not only that one, to the listener, and unregister removes them.
 * Until unregister is called, the application holds the callbacks and therefore the listener.
 */
package com.xiaomi.xiaoailite.widgets.dialog.queue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells its listener when activities of the watched activity's application are destroyed.
 */
public class ActivityWatcher {

    public interface ActivityWatcherListener {
        void onActivityDestroyed(Activity activity);
    }

    private final Application application;
    private Application.ActivityLifecycleCallbacks callbacks;

    public ActivityWatcher(Activity activity) {
        application = activity.getApplication();
    }

    public void register(final ActivityWatcherListener listener) {
        // Earlier callbacks are removed first, which keeps at most one registration; calling
        // register twice therefore does not report each destruction twice.
        unregister();
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // This runs for any activity of the application, so a listener that cares about
                // one activity must check which one this is.
                listener.onActivityDestroyed(activity);
            }
        };
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void unregister() {
        // Does nothing when nothing is registered, so it can be called more than once.
        if (callbacks != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            // The field is cleared so that a second unregister, or the next register, does not try
            // to remove the same callbacks again.
            callbacks = null;
        }
    }
}
