/*
 * Reacts to push broadcasts that carry a URL. onReceive passes only the OPEN_URL action on to
 * openUrl. openUrl shows the page in the in-app browser once the main activity exists, and
 * otherwise relaunches the app with the URL attached.
 */
package com.xiaomi.xiaoailite.application.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xiaomi.xiaoailite.push.MainActivityState;
import com.xiaomi.xiaoaiupdate.log.AppLogger;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;

public class PushNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "PushNotificationReceiver";

    private void openUrl(Context context, Intent intent) {
        AppLogger.d(TAG, "openUrl");
        String url = intent.getStringExtra("push.intent.extra.URL");
        // A missing or empty URL extra ends the handling with nothing opened.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (MainActivityState.isMainActivityCreated()) {
            H5Utils.startBrowserActivity(context, url);
        } else {
            // The launch intent carries the URL under the same extra key. A null launch intent or
            // a failed start lands in the catch and is only logged.
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                launchIntent.putExtra("push.intent.extra.URL", url);
                context.startActivity(launchIntent);
            } catch (Throwable t) {
                AppLogger.e(TAG, "openUrl failed: " + t.toString());
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.d(TAG, "onReceive: action = " + action);
        if (action == null) {
            return;
        }
        if ("push.intent.action.OPEN_URL".equals(action)) {
            openUrl(context, intent);
        }
    }
}
