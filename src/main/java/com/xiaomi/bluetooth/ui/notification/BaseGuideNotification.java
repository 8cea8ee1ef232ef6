/*
 * Shared base for the guide, lost-device and OTA notifications: showNotification has the subclass
 * create a builder, posts it under the subclass's id, then has the subclass report exposure.
 * buildNotification supplies the common icon, texts, auto-cancel and the subclass's content
 * intent. Each instance registers the high-importance channel on Android O and later. The shown
 * subclasses each return one fixed id, so showing again replaces that kind's earlier notification
 * and cancel removes only that kind.
 */
package com.xiaomi.bluetooth.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.ShowNotificationInfo;

public abstract class BaseGuideNotification {

    public static final String CHANNEL_ID = "device_connect_guide";
    private static final String CHANNEL_NAME = "设备引导";
    private static final String CHANNEL_DESCRIPTION = "蓝牙设备引导完成使用引导";
    /**
     * Distinct ids per notification kind, so the three kinds can be shown side by side and
     * cancelled one at a time.
     */
    protected static final int NOTIFICATION_ID_PUSH = 14;

    protected static final int NOTIFICATION_ID_OTA = 15;

    protected static final int NOTIFICATION_ID_LOST = 16;

    private NotificationManager notificationManager;

    private NotificationChannel notificationChannel;

    /**
     * Runs for every instance, so each new subclass object registers the channel again; below O
     * there are no channels and priority is set on the builder instead.
     */
    public BaseGuideNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(CHANNEL_DESCRIPTION);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }

    }

    protected abstract int getNotificationId();

    protected abstract PendingIntent createContentIntent(ShowNotificationInfo info);

    private void cancelNotification(int notificationId) {
        getNotificationManager().cancel(notificationId);
    }

    // 展示通知
    private void postNotification(int notificationId, NotificationCompat.Builder builder) {
        if (getNotificationManager() == null) {
            return;
        }
        getNotificationManager().notify(notificationId, builder.build());
    }

    // 引导的通知公共部分
    protected NotificationCompat.Builder buildNotification(String title, String message, ShowNotificationInfo info) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(Utils.getApp(), CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(Utils.getApp());
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        builder.setAutoCancel(true)
                .setSmallIcon(R.mipmap.com_miui_voiceassist)
                .setLargeIcon(BitmapFactory.decodeResource(Utils.getApp().getResources(), R.mipmap.com_miui_voiceassist))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(createContentIntent(info));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setFullScreenIntent(createContentIntent(info), true);
        }
        return builder;
    }

    /**
     * Looked up once from the application context and cached; on O and later the constructor makes
     * the first lookup.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    protected abstract void reportExposure(ShowNotificationInfo info);

    public void cancel() {
        cancelNotification(getNotificationId());
    }

    protected abstract NotificationCompat.Builder create(ShowNotificationInfo info);

    /**
     * Runs create, then post, then report, in that order.
     */
    public void showNotification(ShowNotificationInfo info) {
        NotificationCompat.Builder builder = create(info);
        postNotification(getNotificationId(), builder);
        reportExposure(info);
    }
}
