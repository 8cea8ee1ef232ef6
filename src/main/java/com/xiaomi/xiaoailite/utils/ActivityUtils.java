/*
 * Static helpers that find the Activity behind a Context or View, check whether an Activity is
 * still usable, and start activities without throwing. Several methods pass straight through to
 * the blankj ActivityUtils stack tracking. The start overloads funnel into startActivity(Context,
 * Intent, Bundle) or startActivityForResult(Activity, Intent, int), which return false instead of
 * propagating launch errors. Overloads that take no context use the top activity from that stack
 * and do nothing when there is none.
 */
package com.xiaomi.xiaoailite.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class ActivityUtils {
    private static final String TAG = "LiteActivityUtils";

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity appears; an
     * application context, a chain ending in a plain Context, or null all give null.
     */
    public static Activity getActivityByContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivityByView(View view) {
        return getActivityByContext(view.getContext());
    }

    /** The app's activities, oldest first. */
    public static java.util.List<Activity> getActivityList() {
        return com.blankj.utilcode.util.ActivityUtils.getActivityList();
    }

    public static boolean isActivityExistsInStack(Class<? extends Activity> clz) {
        return com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(clz);
    }

    public static void finishActivity(Activity activity, boolean isLoadAnim) {
        com.blankj.utilcode.util.ActivityUtils.finishActivity(activity, isLoadAnim);
    }

    public static Activity getTopActivity() {
        return com.blankj.utilcode.util.ActivityUtils.getTopActivity();
    }

    /**
     * Prefers the top activity only while it is neither finishing nor destroyed, and otherwise
     * falls back to the application context, so a finishing or destroyed top activity is not
     * returned.
     */
    public static Context getTopActivityOrContext() {
        Activity topActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (isActivityAlive(topActivity)) {
            return topActivity;
        }
        return Utils.getApp();
    }

    /**
     * Null-safe; an activity that has started finishing counts as not alive even before it is
     * destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Context context) {
        return isActivityAlive(getActivityByContext(context));
    }

    public static void startActivity(Activity activity, Class<? extends Activity> cls) {
        startActivity(activity, cls, null);
    }

    public static void startActivity(Activity activity, Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(activity, intent);
    }

    public static void startActivity(Context context, String packageName, String className) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setComponent(new ComponentName(packageName, className));
        startActivity(context, intent);
    }

    /**
     * Returns silently when no top activity exists, so the launch is dropped rather than queued.
     */
    public static void startActivity(Class<? extends Activity> destClass) {
        Activity topActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (topActivity != null) {
            startActivity(topActivity, destClass);
        }
    }

    public static void startActivity(Class<? extends Activity> destClass, Bundle extras) {
        Activity topActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (topActivity != null) {
            startActivity(topActivity, destClass, extras);
        }
    }

    public static boolean startActivity(Context context, Intent intent) {
        return startActivity(context, intent, null);
    }

    /**
     * Here the Bundle is passed as the options argument of Context.startActivity, not added as
     * intent extras as in the Class overload above.
     */
    public static boolean startActivity(Context context, Intent intent, Bundle extras) {
        if (context == null || intent == null) {
            return false;
        }
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK; the flag is added to the caller's intent object itself.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any launch failure, such as no matching activity, is logged and reported as false.
        try {
            context.startActivity(intent, extras);
            return true;
        } catch (Exception e) {
        	Logger2.e(TAG, "startActivity exception: " + e.toString());
            return false;
        }
    }

    public static boolean startActivity(Intent intent) {
        Activity topActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return false;
        }
        return startActivity(topActivity, intent, null);
    }

    /**
     * Refuses a null intent and an activity that is null, finishing or destroyed; launch errors
     * are logged and give false.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (intent == null || !isActivityAlive(activity)) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
        	Logger2.e(TAG, "startActivityForResult exception: " + e.toString());
            return false;
        }
    }

    public static boolean startActivityForResult(Activity activity, Class cls, int requestCode) {
        return startActivityForResult(activity, new Intent(activity, cls), requestCode);
    }
}
