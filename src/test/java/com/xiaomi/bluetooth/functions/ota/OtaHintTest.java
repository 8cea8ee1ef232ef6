/*
 * Initialises the home activity through InitHelper, pauses and stops it, then connects a headset
 * whose peer reports product id 0x501C. Notification 15 must appear. Its text must contain the
 * expected phrase, and the intent saved in its content PendingIntent must start
 * DeviceDetailsActivity with ota_from_type 1 and the connected headset as current_bluetooth. The
 * home screen is stopped before the connect so the app is in the background when the headset
 * arrives.
 */
package com.xiaomi.bluetooth.functions.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;
import com.xiaomi.xiaoailite.InitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's main screen registers the firmware hint; a headset whose served firmware is newer
 * than its own connects while the app is in the background, so the hint comes as a notification
 * whose tap opens the headset's details for the update.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaHintTest {

    @Test
    public void aNewerFirmwareIsOfferedInANotificationThatLeadsToTheDetails() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            headset.peer.productId = 0x501C;
            HeadsetApp app = new HeadsetApp();
            // The main activity's UI-thread initialisation runs before the connect, so it is in
            // place when the headset's firmware is seen.
            InitHelper.mainActivityInitOnUIThread(app.home);
            app.homeScreen.pause().stop();
            app.connect(headset);

            NotificationManager notifications = app.app.getSystemService(NotificationManager.class);
            // The notification is posted some time after the connect, so the read waits for id 15
            // to exist.
            assertTrue(StandinHeadset.await(() -> shadowOf(notifications).getNotification(15) != null));
            Notification hint = shadowOf(notifications).getNotification(15);
            // The notification's own text is the failure message, so a mismatch shows what it
            // actually said.
            assertTrue(String.valueOf(hint.extras.getCharSequence(Notification.EXTRA_TEXT)),
                    String.valueOf(hint.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("改善连接稳定性"));
            // getSavedIntent returns the Intent held inside the PendingIntent, which is what
            // tapping the notification would start.
            Intent tap = shadowOf(hint.contentIntent).getSavedIntent();
            assertEquals(DeviceDetailsActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(1, tap.getIntExtra("ota_from_type", 0));
            assertEquals(StandinHeadset.EDR, tap.<XmBluetoothDeviceInfo>getParcelableExtra("current_bluetooth").getClassicAddress());
        }
    }
}
