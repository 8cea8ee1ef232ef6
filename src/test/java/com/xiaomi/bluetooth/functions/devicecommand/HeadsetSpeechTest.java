/*
 * The StandinHeadset peer sends command 208 with parameter byte 2 and a request for a reply. The
 * app must publish an OnStartInput on the EventBus carrying the headset's EDR address and speech
 * way 2, and answer with status 0. The subscriber is registered before the command is sent, so the
 * event cannot be missed. The helper answer matches the reply by opcode and sequence number.
 */
package com.xiaomi.bluetooth.functions.devicecommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.functions.events.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Headset voice: the headset's speech-start command (208) is acknowledged and becomes the
 * OnStartInput event the assistant listens to, carrying the device and the way speech started.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetSpeechTest {

    @Test
    public void theHeadsetsSpeechStartIsAcknowledgedAndReachesTheAssistant() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            HeadsetApp app = new HeadsetApp();
            XmBluetoothDeviceInfo device = app.connect(headset);
            // The bus adds events from its own thread while the test thread reads, hence the
            // copy-on-write list.
            List<BaseBluetoothEvent.OnStartInput> starts = new CopyOnWriteArrayList<>();
            EventBus.getInstance().register(BaseBluetoothEvent.ON_START_INPUT)
                    .subscribe(event -> starts.add((BaseBluetoothEvent.OnStartInput) event));

            // The returned sn identifies this command, so its reply can be told apart from any
            // other reply with opcode 208.
            int sn = headset.peer.sendCommand(208, new byte[]{2}, true);

            assertTrue(StandinHeadset.await(() -> !starts.isEmpty()));
            BaseBluetoothEvent.OnStartInput start = starts.get(0);
            assertEquals(StandinHeadset.EDR, start.getBluetoothDeviceExt().getEdrAddress());
            // The expected speech way equals the single parameter byte sent with the command.
            assertEquals(2, start.getSpeechWay());
            // The reply is awaited on its own, since it need not arrive together with the event.
            assertTrue(StandinHeadset.await(() -> answer(headset, sn) != null));
            assertEquals(0, answer(headset, sn).getStatus());
        }
    }

    private static BasePacket answer(StandinHeadset headset, int sn) {
        // The loop runs under the peer's monitor, so code that adds responses while holding the
        // same lock cannot change the list mid-iteration. Returning null keeps await polling until
        // a match appears.
        synchronized (headset.peer) {
            for (BasePacket packet : headset.peer.responses) {
                if (packet.getOpCode() == 208 && packet.getOpCodeSn() == sn) {
                    return packet;
                }
            }
        }
        return null;
    }
}
