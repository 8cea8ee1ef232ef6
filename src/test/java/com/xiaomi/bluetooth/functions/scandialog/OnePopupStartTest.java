package com.xiaomi.bluetooth.functions.scandialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.deviceservice.DeviceServiceServer;

/**
 * From the program's start: a headset with a firmware update connects while the home screen
 * shows; the update hint and the connection both start the popup, which opens once (it is
 * single-top), so one tap on 完成 leaves the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePopupStartTest {

    @Test
    public void aHeadsetWithAnUpdateGetsOnePopup() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset.of("2717501C");
            AppScreens screens = new AppScreens();
            screens.start(screens.launcherIntent());
            screens.click("ctv_tips_1");
            screens.click("guide_ok");
            assertTrue(screens.until(() -> screens.find("升级") != null));

            screens.click("完成");
            assertNull(screens.find("完成"));
            assertTrue(String.valueOf(screens.top()), screens.top() instanceof MainTabActivity);
        }
    }
}
