/*
 * Sends the app's notification taps as broadcasts and checks what each one does, using the
 * connected StandinHeadset and the RunInfoManager. Each tap is built by tap and carries the device
 * info extra. A noise-reduction tap of type 2 must reach the headset peer's anc status and then
 * appear in the cached run info. A notification click must open the details activity for that same
 * device. A click without the device extra must open nothing. The DeviceServiceServer is opened in
 * try-with-resources, so it is closed even when an assertion fails.
 */
package com.xiaomi.bluetooth.ui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The taps of the ongoing device notification arrive as broadcasts to the receiver the
 * manifest declares. A noise-control tap sets the headset's mode and the run info is read back;
 * a tap on the notification opens the device's details.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionTest {

    @Test
    public void notificationTapsReachTheHeadsetAndTheDetails() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            HeadsetApp app = new HeadsetApp();
            XmBluetoothDeviceInfo device = app.connect(headset);

            app.app.sendBroadcast(tap(app, NotificationActionReceiver.NOISE_REDUCTION_CLICK_ACTION, device)
                    .putExtra(NotificationActionReceiver.EXTRA_NOISE_REDUCTION_TYPE, 2));
            // The command and the status read-back finish asynchronously, so both are polled with
            // await rather than checked once.
            assertTrue(StandinHeadset.await(() -> headset.peer.ancStatus == 2));
            // getRunInfo can still be null just after the tap, so it is null-checked before its
            // response is read.
            assertTrue(StandinHeadset.await(() -> RunInfoManager.getInstance().getRunInfo(device.getBluetoothDeviceExt()) != null
                    && RunInfoManager.getInstance().getRunInfo(device.getBluetoothDeviceExt()).getDeviceRunInfoResponse().getAncStatus() == 2));

            app.app.sendBroadcast(tap(app, NotificationActionReceiver.NOTIFICATION_CLICK_ACTION, device));
            // Idling lets the receiver handle the broadcast before the started activity is looked
            // up.
            HeadsetApp.idle();
            DeviceDetailsActivity details = app.open(DeviceDetailsActivity.class);
            // The details activity receives the device under "current_bluetooth", and its classic
            // address must equal the headset's EDR address.
            assertEquals(StandinHeadset.EDR, details.getIntent().<XmBluetoothDeviceInfo>getParcelableExtra("current_bluetooth").getClassicAddress());

            // a tap without the device it belongs to is dropped
            app.app.sendBroadcast(new Intent(NotificationActionReceiver.NOTIFICATION_CLICK_ACTION).setPackage(app.app.getPackageName()));
            // Without EXTRA_DEVICE_INFO the receiver has no device to show, so after idling no
            // details activity may have been started.
            HeadsetApp.idle();
            assertFalse(app.started(DeviceDetailsActivity.class));
        }
    }

    /**
     * setPackage limits delivery to the app's own package, which is where the manifest's receiver
     * lives.
     */
    private static Intent tap(HeadsetApp app, String action, XmBluetoothDeviceInfo device) {
        return new Intent(action).setPackage(app.app.getPackageName())
                .putExtra(NotificationActionReceiver.EXTRA_DEVICE_INFO, device);
    }
}
