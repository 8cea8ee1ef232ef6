/*
 * Mirrors screen off and on into a LocationManagerProxy's networkAvailable flag. While the proxy
 * is not initialized, screen off drops queued message 1001 from its timeoutHandler, and screen on
 * removes any queued copy and sends a fresh one at once, so earlier copies do not pile up.
 */
package com.xiaomi.location.nlp.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {

    final LocationManagerProxy proxy;

    ScreenStateReceiver(LocationManagerProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent is ignored, and other actions change nothing.
        if (context != null && intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                proxy.networkAvailable = false;
                // Nothing happens to the handler once the proxy is initialized or has no
                // timeoutHandler.
                if (!proxy.initialized && proxy.timeoutHandler != null) {
                    if (proxy.timeoutHandler.hasMessages(1001)) {
                        proxy.timeoutHandler.removeMessages(1001);
                    }
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                proxy.networkAvailable = true;
                if (!proxy.initialized && proxy.timeoutHandler != null) {
                    if (proxy.timeoutHandler.hasMessages(1001)) {
                        proxy.timeoutHandler.removeMessages(1001);
                    }
                    proxy.timeoutHandler.sendEmptyMessage(1001);
                }
            }
        }
    }
}
