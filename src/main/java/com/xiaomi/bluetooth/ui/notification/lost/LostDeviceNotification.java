/*
 * Posts the lost-device reminder under NOTIFICATION_ID_LOST and opens the device details screen
 * when tapped; unlike the other kinds it adds no extras and reports no exposure.
 */
package com.xiaomi.bluetooth.ui.notification.lost;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.ShowNotificationInfo;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.ui.notification.BaseGuideNotification;

public class LostDeviceNotification extends BaseGuideNotification {

    @Override
    protected int getNotificationId() {
        return NOTIFICATION_ID_LOST;
    }

    @Override
    protected PendingIntent createContentIntent(ShowNotificationInfo info) {
        Intent intent = ActivityUtils.getDeviceDetailsIntent(Utils.getApp(), info.getXmBluetoothDeviceInfo(), false, "other");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the notification id, so this PendingIntent stays apart from the
        // guide and OTA ones.
        return PendingIntent.getActivity(Utils.getApp(), getNotificationId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Empty, so showNotification posts without sending any report.
     */
    @Override
    protected void reportExposure(ShowNotificationInfo info) {
    }

    @Override
    protected NotificationCompat.Builder create(ShowNotificationInfo info) {
        // Uses the same title resource as the connect-guide notification; only the message
        // differs.
        return buildNotification(StringUtils.getString(R.string.xm_connect_guide_selteto),
                StringUtils.getString(R.string.xm_connect_remind_lost_notification), info);
    }
}
