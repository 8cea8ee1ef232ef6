package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.bluetooth.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.ai.translation.activity.SimultaneousTranslationTest;
import com.xiaomi.xiaoailite.ai.translation.activity.TranslationSimultaneousActivity;
import com.xiaomi.xiaoailite.ai.translation.db.SimlRecordManager;
import com.xiaomi.xiaoailite.ai.translation.fragment.SimultaneousFragment;
import com.xiaomi.xiaoailite.ai.translation.model.PlayerSourceHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A27 with the headset: the simultaneous screen takes the connected stand-in headset for the
 * Chinese speaker, the headset's key starts the Chinese half, and an English line from the phone
 * is saved and spoken to the headset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.xiaomi.xiaoailite.VAApplication.class)
public class HeadsetSimultaneousTest {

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

            // The headset's key starts the Chinese half.
            Thread.sleep(600);
            headset.peer.sendCommand(208, null, true);
            assertTrue(TranslationApp.waitFor(() -> activity.getRecordState() == 1));
            spoken.dispose();
        }
    }
}
