/*
 * Opens the broadcast page of a connected headset from its details. It checks that the page shows
 * the low-battery broadcast with its 20% description. It then checks that clicking the switch
 * turns this broadcast on for the headset. VoiceBroadcastManager's list of low-battery reminder
 * devices is the evidence that it is on.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset;

import static org.junit.Assert.assertTrue;

import android.view.View;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.functions.connect.VoiceBroadcastManager;
import com.xiaomi.bluetooth.ui.presents.deviceset.voicebroadcast.VoiceBroadcastActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "voice broadcast" row of a connected headset's details (fixture Standin Lab Buds,
 * 2717/501D) opens its broadcast page, which lists the broadcasts of the device-service info; the
 * low-battery switch turns that broadcast on for this headset.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceBroadcastTest {

    @Test
    public void theLowBatteryBroadcastIsTurnedOnForTheHeadset() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            headset.peer.productId = 0x501D;
            HeadsetApp app = new HeadsetApp();
            View details = app.openDetails(headset).getWindow().getDecorView();
            // Awaited because the row appears only once the device-service info has loaded; the
            // page texts are the failure message.
            assertTrue(HeadsetApp.texts(details).toString(), StandinHeadset.await(() -> HeadsetApp.texts(details).contains("语音播报")));
            HeadsetApp.click(details, "语音播报");
            assertTrue(StandinHeadset.await(() -> app.peek(VoiceBroadcastActivity.class)));
            View page = app.open(VoiceBroadcastActivity.class).getWindow().getDecorView();
            // Both the title and the threshold text must appear before the switch is clicked.
            assertTrue(HeadsetApp.texts(page).toString(), StandinHeadset.await(() -> HeadsetApp.texts(page).contains("低电量播报")
                    && HeadsetApp.texts(page).contains("电量低于 20% 时播报")));

            // findViewById returns the first view with this id in the page, so the low-battery
            // entry must come first for this click to reach it.
            page.findViewById(R.id.iv_go).performClick();
            HeadsetApp.idle();
            // The reminder list holds EDR addresses, so the presence of the headset's address
            // means its reminder is on.
            assertTrue(VoiceBroadcastManager.getInstance().getLowPowerRemindDevices().contains(StandinHeadset.EDR));
        }
    }
}
