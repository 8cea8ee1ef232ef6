/*
 * Opens the scene page of a connected headset from its details. It checks that turning on the
 * morning scene changes both the card and the per-headset state kept by VoiceBroadcastManager. The
 * evening scene's state must stay off. The page is taken only after peek confirms that
 * IntelligentSceneActivity was started by the row click.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.functions.connect.VoiceBroadcastManager;
import com.xiaomi.bluetooth.ui.presents.deviceset.intelligentscene.IntelligentSceneActivity;
import com.xiaomi.bluetooth.ui.widget.IntelligentSceneView;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "intelligent scene" row of a connected headset's details opens the scene page; the
 * morning scene's switch turns it on for this headset and the card shows it on, the evening one
 * stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentSceneTest {

    @Test
    public void theMorningSceneIsTurnedOnForTheHeadset() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            headset.peer.productId = 0x501D;
            HeadsetApp app = new HeadsetApp();
            View details = app.openDetails(headset).getWindow().getDecorView();
            assertTrue(StandinHeadset.await(() -> HeadsetApp.texts(details).contains("智能场景")));
            HeadsetApp.click(details, "智能场景");
            assertTrue(StandinHeadset.await(() -> app.peek(IntelligentSceneActivity.class)));
            IntelligentSceneActivity page = app.open(IntelligentSceneActivity.class);
            IntelligentSceneView morning = page.findViewById(R.id.intelligent_scene_am);
            // The morning card's time-range text confirms that the right view was found before it
            // is toggled.
            assertTrue(HeadsetApp.texts(morning).toString(), HeadsetApp.texts(morning).contains("早晨 7:00-10:00"));
            // The scene starts off, so the click below is a real change rather than a no-op.
            assertFalse(morning.isOpen());

            morning.findViewById(R.id.iv_state).performClick();
            // Drains the main looper so the click's handling has finished before either state is
            // read.
            HeadsetApp.idle();
            assertTrue(morning.isOpen());
            // The state is kept per headset and looked up by its EDR address; the Am getter reads
            // the morning scene and the Pm getter the evening one.
            assertTrue(VoiceBroadcastManager.getInstance().getIntelligentSceneAmStatues(StandinHeadset.EDR));
            assertFalse(VoiceBroadcastManager.getInstance().getIntelligentScenePmStatues(StandinHeadset.EDR));
        }
    }
}
