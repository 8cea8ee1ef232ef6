/*
 * Builds the connect-guide notification; tapping it opens the device details screen with extras
 * marking the launch as coming from the guide push, and each showing is reported through ReportV3.
 */
package com.xiaomi.bluetooth.ui.notification.guide;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.ShowNotificationInfo;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.ui.notification.BaseGuideNotification;

public class ConnectGuideNotification extends BaseGuideNotification {

    /**
     * Empty body; the base constructor still registers the channel.
     */
    public ConnectGuideNotification() {

    }

    @Override
    protected int getNotificationId() {
        return NOTIFICATION_ID_PUSH;
    }

    @Override
    protected PendingIntent createContentIntent(ShowNotificationInfo info) {
        Intent intent = ActivityUtils.getDeviceDetailsIntent(Utils.getApp(), info.getXmBluetoothDeviceInfo(), false, "other");
        // start_connect_guide mirrors info.isNeedGuide, while the two source extras below are the
        // same for every notification of this kind.
        intent.putExtra("start_connect_guide", info.isNeedGuide());
        //我们认为此次来源于引导push
        intent.putExtra("from_connect_guide_push", true);
        intent.putExtra("connect_guide_from", "appauto_connect");
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this notification's id as request
        // code and a matching intent, so only this call's extras are delivered.
        return PendingIntent.getActivity(Utils.getApp(), getNotificationId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void reportExposure(ShowNotificationInfo info) {
        ReportV3.reportConnectGuidePushExpose(info.getXmBluetoothDeviceInfo());
    }

    @Override
    public NotificationCompat.Builder create(ShowNotificationInfo info) {
        // Title and message come only from string resources; info is used just for the content
        // intent.
        return buildNotification(StringUtils.getString(R.string.xm_connect_guide_selteto),
                StringUtils.getString(R.string.xm_connect_guide_notifi_message),
                info);
    }

}
