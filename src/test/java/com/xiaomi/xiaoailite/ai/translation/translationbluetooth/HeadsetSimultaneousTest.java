package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.ai.translation.activity.SimultaneousTranslationTest;
import com.xiaomi.xiaoailite.ai.translation.activity.TranslationSimultaneousActivity;
import com.xiaomi.xiaoailite.ai.translation.db.SimlRecordManager;
import com.xiaomi.xiaoailite.ai.translation.fragment.SimultaneousFragment;
import com.xiaomi.xiaoailite.ai.translation.model.PlayerSourceHolder;

import android.view.View;

import com.xiaomi.ai.android.core.StandInSpeech;
import com.xiaomi.aivsbluetoothsdk.voice.CodecManager;
import com.xiaomi.aivsbluetoothsdk.voice.OpusManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Simultaneous translation with the headset: the simultaneous screen takes the connected stand-in headset for the
 * Chinese speaker, an English line from the phone is saved and spoken to the headset, the
 * headset's key starts the Chinese half and the wearer's speech, sent in the headset's codec, is
 * translated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.xiaomi.xiaoailite.VAApplication.class)
public class HeadsetSimultaneousTest {

    /** PCM as the headset's voice codec sends it: 40-byte Opus frames. */
    private static byte[] opus(byte[] pcm) throws IOException {
        Path in = Files.createTempFile("speech", ".pcm");
        Path out = Files.createTempFile("speech", ".opus");
        Files.write(in, pcm);
        assertEquals(0, new OpusManager(new CodecManager()).encodeFile(in.toString(), out.toString()));
        return Files.readAllBytes(out);
    }

    @Test
    public void theHeadsetWearerHearsTheEnglishSpeakerInChinese() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            new HeadsetApp().connect(headset);
            TranslationApp.start();
            List<PlayerSourceHolder> played = new CopyOnWriteArrayList<>();
            Disposable spoken = TtsEngine.getInstance().register().subscribe(played::add);

            TranslationApp.speak("xie xie");
            TranslationSimultaneousActivity activity = SimultaneousTranslationTest.openFromChat();
            SimultaneousFragment zh = (SimultaneousFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_zh_tag");
            SimultaneousFragment en = (SimultaneousFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_en_tag");
            assertTrue(TranslationApp.waitFor(zh::isFromBluetooth));

            en.getView().findViewById(R.id.iv_record).performClick();
            assertTrue(TranslationApp.waitFor(() -> !SimlRecordManager.INSTANCE.queryBySessionId(activity.getSessionId()).isEmpty()));
            assertEquals("xie xie", SimlRecordManager.INSTANCE.queryBySessionId(activity.getSessionId()).get(0).getSrcText());
            // The Chinese line is spoken to the headset wearer, to its end.
            assertTrue(TranslationApp.waitFor(() -> played.stream().anyMatch(p -> p instanceof PlayerSourceHolder.PlayerSourceLocal)));

            // The wearer's Chinese, as the headset's codec sends it (encoded before the headset's
            // speech starts: the codec reports to the last one made, which is then the app's).
            byte[] frames = opus(StandInSpeech.encode("你好"));
            // The headset's key starts the Chinese half.
            Thread.sleep(600);
            headset.peer.sendCommand(208, null, true);
            assertTrue(TranslationApp.waitFor(() -> activity.getRecordState() == 1));

            // The app decodes the headset's frames and streams them to the voice cloud; the line
            // shows on both halves.
            assertTrue(TranslationApp.waitFor(() -> headset.peer.responses.stream().anyMatch(r -> r.getOpCode() == 208)
                    && zh.getView().findViewById(R.id.iv_record_stop).getVisibility() == View.VISIBLE));
            Thread.sleep(300);
            for (int pos = 0; pos < frames.length; pos += 200) {
                headset.peer.sendData(208, Arrays.copyOfRange(frames, pos, Math.min(frames.length, pos + 200)));
            }
            assertTrue(TranslationApp.waitFor(() -> TranslationApp.texts(zh.getView()).contains("你好")
                    && TranslationApp.texts(en.getView()).contains("ni hao")));
            spoken.dispose();
        }
    }
}
