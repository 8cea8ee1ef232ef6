package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.ShadowOwnServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.deviceservice.DeviceServiceServer;

/**
 * From the program's start (as DeviceUpdateStartTest, in a process of its own): a downloaded
 * firmware whose MD5 is not the one the device service gives is not sent to the headset; the
 * download dialog closes and the details show the failed download with its retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOwnServices.class)
public class DeviceUpdateBadFileTest {

    @Test
    public void aFileOfAnotherMd5IsNotSent() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            server.data.getAsJsonArray("/api/bluetooth/firmware/get/info").get(0).getAsJsonObject()
                    .addProperty("md5", "00000000000000000000000000000000");
            StandinHeadset headset = StandinHeadset.of("2717501C");
            AppScreens screens = new AppScreens();
            DeviceUpdateStartTest.openDetails(screens);
            screens.click("下载");
            assertTrue(screens.until(() -> screens.find("下载失败") != null));
            assertNotNull(screens.find("重试"));
            assertNull(screens.dialog());
            assertFalse(headset.peer.otaMode);
        }
    }
}
