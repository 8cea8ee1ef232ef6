package com.xiaomi.xiaoailite.application.notification;

import android.app.PendingIntent;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.AppUtils;
import com.umeng.message.entity.UMessage;
import com.xiaomi.xiaoailite.R;

/**
 * Views of the AI suggestion notifications.
 */
public final class NotificationViewFactory {
    private NotificationViewFactory() {
    }

    /** The collapsed notification: the message's title and one button that fires {@code buttonIntent}. */
    public static RemoteViews createSmallRemoteViews(UMessage msg, CharSequence buttonText, PendingIntent buttonIntent) {
        RemoteViews views = new RemoteViews(AppUtils.getAppPackageName(), R.layout.notification_ai_suggestion_small);
        views.setTextViewText(R.id.tv_title, msg.title);
        views.setTextViewText(R.id.tv_button, buttonText);
        views.setOnClickPendingIntent(R.id.tv_button, buttonIntent);
        return views;
    }
}
