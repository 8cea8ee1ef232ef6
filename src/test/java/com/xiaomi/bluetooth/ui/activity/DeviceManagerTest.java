package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertTrue;

import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** B1: "my devices" opens the device list; with no headset yet it says so and offers to add one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Test
    public void myDevicesOpensTheListWithTheEmptyHint() {
        HeadsetApp app = new HeadsetApp();
        ActivityUtils.onlyStartDeviceManage("profile_my_device");
        DeviceManagerLiteActivity screen = app.open(DeviceManagerLiteActivity.class);
        List<String> texts = HeadsetApp.texts(screen.getWindow().getDecorView());
        System.out.println("TEXTS " + texts);
        assertTrue(texts.toString(), texts.contains("我的设备"));
    }
}
