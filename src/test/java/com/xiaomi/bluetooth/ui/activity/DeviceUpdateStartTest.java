package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.ShadowOwnServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import standin.deviceservice.DeviceServiceServer;

/**
 * B1, B5 from the program's start: the device-list link shows the paired headset (after the
 * popup of its connection), a tap opens its details with the functions the device service lists
 * and the ongoing device notification; "download" fetches the served firmware into the app's cache,
 * checks its MD5, and "upgrade" sends it to the headset to the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOwnServices.class)
public class DeviceUpdateStartTest {

    @Test
    public void theListedHeadsetIsOpenedAndUpdated() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = StandinHeadset.of("2717501C");
            Application app = RuntimeEnvironment.getApplication();
            AppScreens screens = new AppScreens();
            screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("xmbluetooth://device.manage")).setPackage(app.getPackageName()));
            assertTrue(screens.until(() -> screens.find("cancel_bt") != null));
            screens.click("cancel_bt");
            assertTrue(screens.until(() -> screens.find("Standin Update Buds") != null));
            assertTrue(screens.top() instanceof DeviceManagerLiteActivity);

            screens.click("Standin Update Buds");
            assertTrue(screens.until(() -> screens.find("下载") != null));
            assertTrue(screens.top() instanceof DeviceDetailsActivity);
            assertTrue(AppScreens.texts(screens.top().getWindow().getDecorView()).contains("当前版本 1.0.2，最新版本 1.0.3"));
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            assertTrue(screens.until(() -> shadowOf(notifications).getNotification(3171) != null));

            screens.click("下载");
            assertTrue(screens.until(() -> screens.find("升级") != null));
            File firmware = new File(app.getCacheDir(), "standin-update-103.bin");
            byte[] served = StandinHeadset.class.getResourceAsStream(StandinHeadset.FIRMWARE).readAllBytes();
            assertArrayEquals(served, Files.readAllBytes(firmware.toPath()));

            screens.click("升级");
            assertTrue(screens.until(() -> headset.peer.rebooted));
            assertArrayEquals(served, headset.peer.otaImage);
            assertNotNull(screens.dialog());
            assertEquals("升级成功", AppScreens.texts(screens.dialog().getWindow().getDecorView()).get(0));
        }
    }
}
