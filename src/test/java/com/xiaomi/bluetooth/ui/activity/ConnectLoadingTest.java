package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The system settings' "more" entry of a fast-connect headset reaches the route screen
 * through the manifest; a headset of the served list gets the waiting screen, which connects it
 * once the system has its audio connected and opens its details. (The part's singletons live as
 * long as the JVM, so the timeout is ConnectLoadingTimeoutTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectLoadingTest {

    @Test
    public void moreSettingsConnectsTheHeadsetAndOpensItsDetails() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            HeadsetApp app = new HeadsetApp();
            app.loadDeviceService();

            moreSettings(app, headset);
            ConnectLoadingActivity loading = app.open(ConnectLoadingActivity.class);
            assertTrue(StandinHeadset.await(() -> app.peek(DeviceDetailsActivity.class)));
            assertTrue(loading.isFinishing());
            assertEquals(StandinHeadset.EDR, app.open(DeviceDetailsActivity.class).getIntent()
                    .<XmBluetoothDeviceInfo>getParcelableExtra("current_bluetooth").getClassicAddress());
        }
    }

    /** The settings' "more" of the headset, as the system sends it; the route hands it on. */
    static void moreSettings(HeadsetApp app, StandinHeadset headset) {
        Intent more = new Intent("com.miui.voiceassist.FAST_CONNECT_MORE_SETTING")
                .putExtra("DEVICE_ADV_ROW_BYTES", headset.peer.fastConnectAdvertisement())
                .putExtra("DEVICE_CLASSIC_DEVICE_MAC", StandinHeadset.EDR)
                .putExtra("DEVICE_BLE_DEVICE", headset.adapter.getRemoteDevice(StandinHeadset.BLE));
        ResolveInfo target = app.app.getPackageManager().resolveActivity(more, 0);
        assertEquals(LaunchRouteTransferActivity.class.getName(), target.activityInfo.name);
        LaunchRouteTransferActivity route = Robolectric.buildActivity(LaunchRouteTransferActivity.class, more).setup().get();
        assertTrue(StandinHeadset.await(() -> app.peek(ConnectLoadingActivity.class)));
        assertTrue(StandinHeadset.await(route::isFinishing));
    }
}
