package com.xiaomi.xiaoailite.application.push.callback;

import android.app.Notification;

/**
 * A push message's notification: built from the message, shown and removed under its id.
 */
public interface INotification {
    Notification getCurNotification();

    int getCurNotificationId();

    void notifyNotification();

    void dismissNotification();
}
