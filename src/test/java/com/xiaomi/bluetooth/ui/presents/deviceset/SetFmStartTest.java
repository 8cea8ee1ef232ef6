package com.xiaomi.bluetooth.ui.presents.deviceset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;
import com.xiaomi.bluetooth.ui.presents.deviceset.setai2000fm.SetAI2000FmActivity;
import com.xiaomi.xiaoailite.AppScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.deviceservice.DeviceServiceServer;

/**
 * From the program's start: the car FM transmitter connects while the home screen shows,
 * its popup shows the three battery levels side by side (on a phone 360 dp wide) and its "more
 * settings" opens the details and then the FM page over them, with the frequency the device reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SetFmStartTest {

    @Test
    public void morePopupSettingsOpenTheFmPageOverTheDetails() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = StandinHeadset.of("05D62104");
            headset.peer.fmFrequency = 958;
            headset.peer.battery = new int[]{66, 55, 44};
            AppScreens screens = new AppScreens();
            screens.start(screens.launcherIntent());
            screens.click("ctv_tips_1");
            screens.click("guide_ok");
            assertTrue(screens.until(() -> screens.find("更多设置") != null));
            ViewGroup row = screens.top().findViewById(R.id.device_battery);
            assertEquals(Arrays.asList("左耳", "66%", "充电盒", "55%", "右耳", "44%"), AppScreens.texts(row));
            assertTrue(row.getWidth() + " wide", row.getChildAt(2).getRight() <= row.getWidth());
            screens.click("更多设置");

            assertTrue(screens.until(() -> screens.find("95.8 MHz") != null));
            assertTrue(String.valueOf(screens.top()), screens.top() instanceof SetAI2000FmActivity);
            screens.top().finish();
            screens.settle();
            assertTrue(String.valueOf(screens.top()), screens.top() instanceof DeviceDetailsActivity);
        }
    }
}
