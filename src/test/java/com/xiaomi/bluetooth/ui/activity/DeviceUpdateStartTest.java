package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.event.BaseDownLoadEvent;
import com.xiaomi.bluetooth.functions.events.FileLoadBus;
import com.xiaomi.bluetooth.util.ServerHosts;
import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.ShadowOwnServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.deviceservice.DeviceServiceServer;

/**
 * From the program's start: the device-list link shows the paired headset (after the
 * popup of its connection), a tap opens its details with the functions the device service lists
 * and the ongoing device notification; "download" fetches the served firmware into the app's cache
 * (its progress a share of the size the file host names), checks its MD5, and "upgrade" sends it
 * to the headset to the end, after a refusal of the headset that shows why and is retried. (A file
 * of another MD5: DeviceUpdateBadFileTest.)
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
            openDetails(screens);
            assertTrue(AppScreens.texts(screens.top().getWindow().getDecorView()).contains("当前版本 1.0.2，最新版本 1.0.3"));
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            assertTrue(screens.until(() -> shadowOf(notifications).getNotification(3171) != null));

            List<Integer> progress = new ArrayList<>();
            FileLoadBus.getInstance().register(StandinHeadset.EDR, System.getProperty(ServerHosts.PROPERTY)
                    + "/firmware/standin-update-103.bin").subscribe(event -> {
                if (event instanceof BaseDownLoadEvent.OnDownLoadProgress) {
                    progress.add(((BaseDownLoadEvent.OnDownLoadProgress) event).getProgress());
                }
            });
            screens.click("下载");
            assertTrue(screens.until(() -> screens.find("升级") != null));
            File firmware = new File(app.getCacheDir(), "standin-update-103.bin");
            byte[] served = StandinHeadset.class.getResourceAsStream(StandinHeadset.FIRMWARE).readAllBytes();
            assertArrayEquals(served, Files.readAllBytes(firmware.toPath()));
            assertTrue(progress.toString(), progress.stream().allMatch(p -> p >= 0 && p <= 100));

            headset.peer.otaCanUpdate = 1;
            screens.click("升级");
            assertTrue(screens.until(() -> screens.find("知道了") != null));
            assertEquals(List.of("升级失败", "耳机当前不能升级", "知道了", "重试"),
                    AppScreens.texts(screens.dialog().getWindow().getDecorView()));
            assertNull(headset.peer.otaImage);

            headset.peer.otaCanUpdate = 3;
            screens.click("重试");
            assertTrue(screens.until(() -> headset.peer.rebooted));
            assertArrayEquals(served, headset.peer.otaImage);
            assertNotNull(screens.dialog());
            assertEquals("升级成功", AppScreens.texts(screens.dialog().getWindow().getDecorView()).get(0));
        }
    }

    /** Opens the device list from its link, closes the connection popup and opens the headset. */
    static void openDetails(AppScreens screens) {
        screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("xmbluetooth://device.manage"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        assertTrue(screens.until(() -> screens.find("cancel_bt") != null));
        screens.click("cancel_bt");
        assertTrue(screens.until(() -> screens.find("Standin Update Buds") != null));
        assertTrue(screens.top() instanceof DeviceManagerLiteActivity);
        screens.click("Standin Update Buds");
        assertTrue(screens.until(() -> screens.find("下载") != null));
        assertTrue(screens.top() instanceof DeviceDetailsActivity);
    }
}
