/*
 * Posts the OTA notification with a message from DeviceOtaUtils and a tap action that opens device
 * details. The static isShowing records whether this class last showed or cancelled it.
 */
package com.xiaomi.bluetooth.ui.notification.ota;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.ShowNotificationInfo;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.DeviceOtaUtils;
import com.xiaomi.bluetooth.ui.notification.BaseGuideNotification;

public class OtaNotification extends BaseGuideNotification{

    public OtaNotification(){

    }

    /**
     * Static, so every instance shares it; this class sets it true after showing and false after
     * cancelling.
     */
    public static boolean isShowing = false;

    @Override
    protected int getNotificationId() {
        return NOTIFICATION_ID_OTA;
    }

    @Override
    protected PendingIntent createContentIntent(ShowNotificationInfo info) {
        // Unlike the other kinds it passes true as the third argument and adds
        // need_immediate_update set to false and ota_from_type set to 1.
        Intent intent = ActivityUtils.getDeviceDetailsIntent(Utils.getApp(), info.getXmBluetoothDeviceInfo(), true, "other");
        intent.putExtra("need_immediate_update", false);
        intent.putExtra("ota_from_type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(Utils.getApp(), getNotificationId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void reportExposure(ShowNotificationInfo info) {
        // Exposure goes through OnetrackReporter instead of ReportV3.
        OnetrackReporter.getInstance().reportDeviceOtaNotifyView(info.getXmBluetoothDeviceInfo());
    }

    @Override
    public void cancel() {
        // super runs first, so the flag changes only after the system cancel call.
        super.cancel();
        isShowing = false;
    }

    @Override
    protected NotificationCompat.Builder create(ShowNotificationInfo info) {
        return buildNotification(StringUtils.getString(R.string.xm_ota_hint),
                DeviceOtaUtils.getDeviceOtaMessage(info.getXmBluetoothDeviceInfo()),
                info);
    }

    @Override
    public void showNotification(ShowNotificationInfo info) {
        // The flag is set after super returns, that is after posting and reporting, and it is set
        // even when posting was skipped because no NotificationManager was available.
        super.showNotification(info);
        isShowing = true;
    }
}
