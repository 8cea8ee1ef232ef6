package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * "my devices" opens the device list; a headset the phone plays through is connected over
 * the headset protocol (our device by the served MAC ranges) and listed with its batteries and
 * functions, its page filling the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Test
    public void aHeadsetPlayingOnThePhoneIsConnectedAndListed() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            HeadsetApp app = new HeadsetApp();
            DeviceInfoRepository.getInstance().getAllDeviceList().blockingGet();
            ActivityUtils.onlyStartDeviceManage("profile_my_device");
            DeviceManagerLiteActivity screen = app.open(DeviceManagerLiteActivity.class);

            assertTrue(StandinHeadset.await(() -> ConnectionListLiveData.getInstance().getValue() != null
                    && !ConnectionListLiveData.getInstance().getValue().isEmpty()));
            assertTrue(headset.peer.isAuthenticated());
            List<String> texts = HeadsetApp.texts(screen.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("Standin Buds"));
            assertTrue(texts.toString(), texts.contains("80%"));
            assertTrue(texts.toString(), texts.contains("查找耳机"));
            // One page at a time: the smart-device page is not shown beside the Bluetooth page.
            assertFalse(texts.toString(), texts.contains(screen.getString(R.string.xmbluetooth_device_manager_miot_login_tips)));
        }
    }
}
