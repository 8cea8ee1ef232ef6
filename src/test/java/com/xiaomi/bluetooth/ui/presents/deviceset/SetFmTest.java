/*
 * Connects a device with vendor 1494 and product 8452 that reports an FM frequency of 958. It
 * opens the FM page through the popup's "更多设置" and checks that the frequency is both read and
 * written. The frequency is kept in tenths of a megahertz: 958 is shown as 95.8. One step up gives
 * 959, shown as 95.9, and "finish" sends it to the device.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.functions.scandialog.LiteScanDialogActivity;
import com.xiaomi.bluetooth.ui.presents.deviceset.setai2000fm.SetAI2000FmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A car FM transmitter (1494/8452) gets its FM page after "more settings" of its
 * first-connection popup; the page shows the frequency the device reports, a step up and
 * "finish" send the new frequency to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SetFmTest {

    @Test
    public void theFmPageShowsAndSetsTheTransmittersFrequency() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            headset.peer.vendorId = 1494;
            headset.peer.productId = 8452;
            headset.peer.fmFrequency = 958;
            HeadsetApp app = new HeadsetApp();
            app.connect(headset);

            assertTrue(StandinHeadset.await(() -> app.peek(LiteScanDialogActivity.class)));
            LiteScanDialogActivity popup = app.open(LiteScanDialogActivity.class);
            TextView confirm = popup.findViewById(R.id.confirm_bt);
            // Awaited: the button shows this label only once the popup has the device's data.
            assertTrue(StandinHeadset.await(() -> "更多设置".contentEquals(confirm.getText())));
            confirm.performClick();

            SetAI2000FmActivity fm = app.open(SetAI2000FmActivity.class);
            TextView shown = fm.findViewById(R.id.tv_fm);
            assertTrue(shown.getText().toString(), StandinHeadset.await(() -> shown.getText().toString().contains("95.8")));
            // One step up adds 1 to the frequency, so 958 becomes 959 before finish is clicked.
            fm.findViewById(R.id.fm_up).performClick();
            fm.findViewById(R.id.set_fm_finish).performClick();
            // The device must receive 959 itself, not only show it on the page.
            assertTrue(StandinHeadset.await(() -> headset.peer.fmFrequency == 959));
            // Everything but digits and dots is stripped, so unit text around the number does not
            // affect the comparison.
            assertEquals("95.9", shown.getText().toString().replaceAll("[^0-9.]", ""));
        }
    }
}
