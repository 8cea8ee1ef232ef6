/*
 * Drives the headset-side code and inspects the AiEvent list the Assistant records. In the first
 * test a connected headset sends a command, and the recorded BtSpeechRequestParam is checked for
 * its origin, audio source and device address. In the second test the app's work-thread init runs
 * first. NlpManager then sends a query that must be recorded with origin Prompt, and TtsManager's
 * URL request must end in a speech file.
 */
package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.functions.tts.borrow.TtsManager;
import com.xiaomi.bluetooth.nlp.NlpManager;
import com.xiaomi.bluetooth.functions.tts.borrow.TtsPipeline;
import com.xiaomi.xiaoailite.InitHelper;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.event.AiEvent;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The connected headset's speech key starts a voice query that listens to the headset; the
 * headset part's own queries go out with origin "Prompt", and what it asks to have spoken comes back
 * through the TTS pipeline the app's start gave it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class HeadsetQueryTest {

    /**
     * Scans the recorded events in order and returns the first BtSpeechRequestParam, or null while
     * none has been recorded; the first test's wait polls this.
     */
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
        // The DeviceServiceServer is closed by try-with-resources when the test ends.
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

    @Test
    public void theHeadsetsQueryGoesOutAsAPromptAndItsTtsPipelineAnswersWithTheSpeech() throws Exception {
        // the start's work-thread part, which hands the headset part its TTS pipeline
        InitHelper.applicationInitOnWorkThread((VAApplication) RuntimeEnvironment.getApplication());
        try (Assistant assistant = new Assistant()) {
            NlpManager.getInstance().nlpQuery("早安");
            // The origin is read before the type test, which works because getQueryOrigin is
            // available on every param; only an NlpRequestParam has its query text compared.
            assertTrue(Assistant.await(() -> assistant.events.stream().anyMatch(event -> event instanceof AiEvent.ParamEvent
                    && "Prompt".equals(((AiEvent.ParamEvent) event).getParam().getQueryOrigin())
                    && ((AiEvent.ParamEvent) event).getParam() instanceof NlpRequestParam
                    && "早安".equals(((NlpRequestParam) ((AiEvent.ParamEvent) event).getParam()).getQuery()))));

            // A one-element array lets the anonymous listener store a result the await lambda can
            // read, since captured locals must be effectively final.
            String[] url = new String[1];
            TtsManager.getInstance().askForUrl("当前设备电量不足20%，请及时充电哦", new TtsPipeline.TtsReceiveListener() {
                @Override
                public void onTtsReceived(String received) {
                    url[0] = received;
                }

                @Override
                public void onError(String errMsg) {
                    // Errors are stored with a prefix so the wait still ends; the string then
                    // shows up as the failure message of the length check.
                    url[0] = "error: " + errMsg;
                }
            });

            assertTrue(Assistant.await(() -> url[0] != null));
            // The URL is parsed as a URI and only its path is kept, so it is expected to name a
            // local file.
            File speech = new File(Uri.parse(url[0]).getPath());
            // The file must be longer than 44 bytes; a missing file reports length 0 and fails.
            assertTrue(url[0], speech.length() > 44);
        }
    }
}
