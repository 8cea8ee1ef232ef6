package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetoothwidget.preference.CheckBoxPreferenceWrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The details of a connected headset list its functions from the device-service info; a
 * switch shows the headset's state, a tap on it sends the command to the headset and the row
 * follows the headset's new state. (The headset's state is the non-default one, so the tap comes
 * only after the row shows what the headset reported; a tap before that raced the first read.)
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsTest {

    @Test
    public void tappingASwitchSendsTheCommandAndTheRowShowsTheNewState() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            headset.peer.autoPlay = 0;
            HeadsetApp app = new HeadsetApp();
            XmBluetoothDeviceInfo device = app.connect(headset);

            ActivityUtils.startDeviceDetail(app.home, device, false);
            DeviceDetailsActivity screen = app.open(DeviceDetailsActivity.class);
            DeviceDetailsFragment list = screen.getAdapter();
            assertTrue(StandinHeadset.await(() -> list.findPreference("3038") != null));
            CheckBoxPreferenceWrap pauseWhenTakenOff = (CheckBoxPreferenceWrap) list.findPreference("3038");
            assertTrue(StandinHeadset.await(pauseWhenTakenOff::isChecked));
            assertEquals("摘下暂停", pauseWhenTakenOff.getTitle().toString());

            pauseWhenTakenOff.performClick();
            assertTrue(StandinHeadset.await(() -> headset.peer.autoPlay == 1));
            assertTrue(StandinHeadset.await(() -> !pauseWhenTakenOff.isChecked()));
        }
    }
}
