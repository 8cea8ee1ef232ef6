/*
 * Receives broadcasts and, for the launch-app action, brings the app to the front. If an activity
 * is on top, it restarts that activity's class so the existing instance is reused. Otherwise it
 * starts the package's launcher intent. Other actions are ignored, and launch failures are only
 * logged.
 */
package com.xiaomi.xiaoailite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * 全局广播
 */
public class GlobalBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "GlobalBroadcastReceiver";

    public static final String ACTION_LAUNCH_APP = "xiaoailite.intent.action.LAUNCH_APP";

    public static final String KEY_METHOD = "method";
    public static final String KEY_TARGET_INTENT = "targetIntent";
    public static final String KEY_MSG_BODY = "msgBody";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger2.logDebug(TAG, "onReceive: action = " + action);
        // Switching on a null string would throw a NullPointerException, so a null action returns
        // early.
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_LAUNCH_APP:
                try {
                    Activity activity = ActivityUtils.getTopActivity();
                    Logger2.logDebug(TAG, "launch app : activity = " + activity);
                    Intent launchIntent;
                    if (activity == null) {
                        launchIntent = context.getPackageManager()
                                .getLaunchIntentForPackage(context.getPackageName());
                    } else {
                        launchIntent = new Intent(context, activity.getClass());
                        // CLEAR_TOP with SINGLE_TOP closes any activities above the existing
                        // instance and delivers the intent to it through onNewIntent instead of
                        // creating a new one.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // NEW_TASK is needed because the start goes through the application
                        // context rather than an activity.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    VAApplication.getContext().startActivity(launchIntent);
                } catch (ActivityNotFoundException e) {
                    Logger2.logError(TAG, "ActivityNotFoundException = " + e.toString());
                } catch (Exception e) {
                    Logger2.logError(TAG, "Exception = " + e.toString());
                }
                break;
            default:
                break;
        }
    }
}
