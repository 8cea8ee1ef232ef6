/*
 * Connects a StandinHeadset with battery {70, 65, 40} and waits for LiteScanDialogActivity to be
 * started, then opens it. It checks the confirm text, the device name and that the battery views
 * show 70%. Clicking confirm must finish the popup and start DeviceDetailsActivity with this
 * headset, matched by the classic address in current_bluetooth.
 */
package com.xiaomi.bluetooth.functions.scandialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A headset that has just connected for the first time gets the popup with its name and
 * battery; "more settings" opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedPopupTest {

    @Test
    public void aNewlyConnectedHeadsetIsShownWithItsBatteryAndLeadsToItsDetails() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            headset.peer.battery = new int[]{70, 65, 40};
            HeadsetApp app = new HeadsetApp();
            app.connect(headset);

            // The popup is started some time after connect returns, so it is awaited before being
            // opened.
            assertTrue(StandinHeadset.await(() -> app.peek(LiteScanDialogActivity.class)));
            LiteScanDialogActivity popup = app.open(LiteScanDialogActivity.class);
            TextView confirm = popup.findViewById(R.id.confirm_bt);
            // The button text is awaited, like the battery below, so values filled in after the
            // popup opens are still seen.
            assertTrue(StandinHeadset.await(() -> "更多设置".contentEquals(confirm.getText())));
            assertEquals("Standin Buds", ((TextView) popup.findViewById(R.id.tv_device_name)).getText().toString());
            // 70 is the first of the three battery values given to the peer. The texts found under
            // device_battery serve as the failure message.
            assertTrue(HeadsetApp.texts(popup.findViewById(R.id.device_battery)).toString(),
                    StandinHeadset.await(() -> HeadsetApp.texts(popup.findViewById(R.id.device_battery)).contains("70%")));

            confirm.performClick();
            // performClick runs synchronously, so the popup is already finishing when this check
            // runs.
            assertTrue(popup.isFinishing());
            assertEquals(StandinHeadset.EDR, app.open(DeviceDetailsActivity.class).getIntent()
                    .<com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo>getParcelableExtra("current_bluetooth").getClassicAddress());
        }
    }
}
