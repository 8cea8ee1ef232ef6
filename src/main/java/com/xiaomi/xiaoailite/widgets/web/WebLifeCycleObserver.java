/*
 * Receives each WebActivity lifecycle event through an empty hook. A subclass overrides only the
 * events it cares about and inherits no-ops for the rest.
 */
package com.xiaomi.xiaoailite.widgets.web;

import android.content.Intent;

/**
 * Web View LifeCycle Observer.
 */
public class WebLifeCycleObserver {
    public void onActivityResult(WebActivity activity, int requestCode, int resultCode, Intent intent) {

    }

    public void onCreate(WebActivity activity) {

    }

    public void onDestroy(WebActivity activity) {

    }

    public void onNewIntent(WebActivity activity, Intent intent) {

    }

    public void onPause(WebActivity activity) {

    }

    public void onResume(WebActivity activity) {

    }

    public void onStart(WebActivity activity) {

    }

    public void onStop(WebActivity activity) {

    }
}
