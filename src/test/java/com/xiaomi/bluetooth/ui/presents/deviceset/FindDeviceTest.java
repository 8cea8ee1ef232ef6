/*
 * Connects a headset and opens its details through ActivityUtils.startDeviceDetail. It follows the
 * find row to FindDeviceActivity and checks that clicking the left-earbud ring button writes
 * config 9 to the headset. The headset's wear-state answer is prepared before the app starts, so
 * it is ready when the find page asks. The config 9 value is then checked byte for byte.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;
import com.xiaomi.bluetooth.ui.presents.deviceset.finddevice.FindDeviceActivity;
import com.xiaomi.bluetooth.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "find headset" row of a connected headset's details opens its find page; choosing the
 * left earbud asks the headset whether it is worn (config 12: both earbuds in the box), then sets
 * the earbud ringing (config 9: state 1, left).
 */
@RunWith(RobolectricTestRunner.class)
public class FindDeviceTest {

    @Test
    public void choosingAnEarbudMakesItRing() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            // Preset before HeadsetApp exists, so the answer is there at connection time; 0x03
            // reports both earbuds in the box.
            headset.peer.configs.put(12, new byte[]{0x03});
            HeadsetApp app = new HeadsetApp();
            XmBluetoothDeviceInfo device = app.connect(headset);

            ActivityUtils.startDeviceDetail(app.home, device, false);
            DeviceDetailsActivity details = app.open(DeviceDetailsActivity.class);
            assertTrue(StandinHeadset.await(() -> HeadsetApp.texts(details.getWindow().getDecorView()).contains("查找耳机")));
            HeadsetApp.click(details.getWindow().getDecorView(), "查找耳机");
            assertTrue(StandinHeadset.await(() -> app.peek(FindDeviceActivity.class)));
            FindDeviceActivity find = app.open(FindDeviceActivity.class);
            // Awaited because the page fills in after it opens; on failure the page's texts are
            // printed.
            assertTrue(HeadsetApp.texts(find.getWindow().getDecorView()).toString(),
                    StandinHeadset.await(() -> HeadsetApp.texts(find.getWindow().getDecorView()).contains("左耳响铃")));

            HeadsetApp.click(find.getWindow().getDecorView(), "左耳响铃");
            assertTrue(StandinHeadset.await(() -> headset.peer.configs.containsKey(9)));
            // Two bytes: ring state 1, then 1 for the left earbud.
            assertArrayEquals(new byte[]{1, 1}, headset.peer.configs.get(9));
        }
    }
}
