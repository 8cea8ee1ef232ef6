package com.xiaomi.xiaoailite.push.umeng;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;
import com.xiaomi.ai.api.TrackLogV3;
import com.xiaomi.xiaoailite.application.push.callback.INotification;
import com.xiaomi.xiaoailite.application.push.factory.CourseNotification;
import com.xiaomi.xiaoailite.application.push.factory.FestivalNotification;
import com.xiaomi.xiaoailite.application.push.factory.IotNotification;
import com.xiaomi.xiaoailite.application.push.factory.WeatherNotification;
import com.xiaomi.xiaoailite.application.push.utils.PushNotificationHelper;
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity;
import com.xiaomi.xiaoaiupdate.log.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app does with a push message: an AI suggestion message (the JSON in its extra "msgBody"
 * names its type) becomes the app's own notification, built by the notification class of its type;
 * any other message the user opened (clickOrDismiss) opens its page: its url through the push
 * receiver (PushNotificationReceiver), or else the app, marked as started from a push.
 */
public final class PushMessageHandler {
    private static final String TAG = "PushMessageHandler";
    public static final String ACTION_OPEN_URL = "push.intent.action.OPEN_URL";
    public static final String EXTRA_URL = "push.intent.extra.URL";

    private PushMessageHandler() {
    }

    public static void handleUMessage(Context context, UMessage msg) {
        INotification notification = createNotification(context, msg);
        if (notification != null) {
            notification.notifyNotification();
        } else if (msg.clickOrDismiss) {
            openMessage(context, msg);
        }
    }

    /** The notification of an AI suggestion message; null for any other message. */
    private static INotification createNotification(Context context, UMessage msg) {
        String msgBody = PushNotificationHelper.getMsgBodyString(msg);
        if (TextUtils.isEmpty(msgBody)) {
            return null;
        }
        String msgType;
        try {
            msgType = new JSONObject(msgBody).optString("msgType");
        } catch (JSONException e) {
            AppLogger.e(TAG, "createNotification: msgBody is no suggestion message: " + e);
            return null;
        }
        switch (msgType) {
            case "WEATHER_REMINDER":
                return new WeatherNotification(context, msg);
            case "COURSE_SCHEDULER_REMINDER":
                return new CourseNotification(context, msg);
            case "IOT_REMINDER":
                return new IotNotification(context, msg);
            case "ANNIVERSARY_REMINDER":
            case "FESTIVAL_REMINDER":
                return new FestivalNotification(context, msg);
            default:
                AppLogger.d(TAG, "createNotification: no notification for " + msgType);
                return null;
        }
    }

    private static void openMessage(Context context, UMessage msg) {
        if (UMessage.NOTIFICATION_GO_URL.equals(msg.after_open) && !TextUtils.isEmpty(msg.url)) {
            context.sendBroadcast(new Intent(ACTION_OPEN_URL).setPackage(context.getPackageName()).putExtra(EXTRA_URL, msg.url));
            return;
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            AppLogger.e(TAG, "openMessage: the app has no launcher page");
            return;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtra(TrackLogV3.LiteEventType.LAUNCH.name(), MainTabActivity.ORIGIN_PUSH);
        context.startActivity(launchIntent);
    }
}
