/*
 * Opens a connected headset's details and follows the fit-check row to CheckCompactnessActivity.
 * It then checks both directions of the fit check: the app writing config 5 to the headset, and
 * the page showing the result when the headset pushes config 6. Each step is awaited, because the
 * page and the headset exchange data asynchronously.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.ui.presents.deviceset.checkcompactness.CheckCompactnessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "fit check" row of a connected headset's details opens the fit-check page; starting the
 * check turns the headset's fit check on (config 5), and the result the headset then reports
 * (config 6: both earbuds fit) is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckCompactnessTest {

    @Test
    public void theCheckRunsOnTheHeadsetAndItsResultIsShown() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            headset.peer.productId = 0x501D;
            HeadsetApp app = new HeadsetApp();
            View details = app.openDetails(headset).getWindow().getDecorView();
            assertTrue(StandinHeadset.await(() -> HeadsetApp.texts(details).contains("贴合度检测")));
            HeadsetApp.click(details, "贴合度检测");
            assertTrue(StandinHeadset.await(() -> app.peek(CheckCompactnessActivity.class)));
            View page = app.open(CheckCompactnessActivity.class).getWindow().getDecorView();
            HeadsetApp.click(page, "开始检测");
            HeadsetApp.click(page, "开始检测");
            // Config 5 written as the single byte 1 means the check was turned on.
            assertTrue(StandinHeadset.await(() -> headset.peer.configs.containsKey(5)));
            assertArrayEquals(new byte[]{1}, headset.peer.configs.get(5));

            // Pushes the headset's report as command 244, carrying one encoded CommonConfig built
            // from 4, 6 and the bytes {1, 1}. 6 is the fit-result config, and the two bytes report
            // that both earbuds fit.
            headset.peer.sendCommand(244, CommonConfig.PARSER.encode(new CommonConfig[]{new CommonConfig(4, 6, new byte[]{1, 1})}), true);
            // Awaited because the report is handled asynchronously; on failure the message lists
            // every text on the page.
            assertTrue(HeadsetApp.texts(page).toString(), StandinHeadset.await(() -> HeadsetApp.texts(page).contains("佩戴良好")));
        }
    }
}
