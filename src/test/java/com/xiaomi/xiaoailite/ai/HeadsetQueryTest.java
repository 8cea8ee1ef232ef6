package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.xiaomi.bluetooth.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.event.AiEvent;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A43: the connected headset's speech key starts a voice query that listens to the headset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class HeadsetQueryTest {

    private static BtSpeechRequestParam started(Assistant assistant) {
        for (AiEvent event : assistant.events) {
            if (event instanceof AiEvent.ParamEvent && ((AiEvent.ParamEvent) event).getParam() instanceof BtSpeechRequestParam) {
                return (BtSpeechRequestParam) ((AiEvent.ParamEvent) event).getParam();
            }
        }
        return null;
    }

    @Test
    public void theHeadsetKeyStartsAVoiceQueryFromTheHeadset() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            new HeadsetApp().connect(headset);
            Assistant assistant = new Assistant();

            headset.peer.sendCommand(208, null, true);

            assertTrue(Assistant.await(() -> started(assistant) != null));
            BtSpeechRequestParam param = started(assistant);
            assertEquals("BluetoothStreamSinglePress", param.getQueryOrigin());
            assertTrue(param.isAudioFromBlue());
            assertEquals(StandinHeadset.EDR, param.getBtDevice().getEdrAddress());
        }
    }
}
