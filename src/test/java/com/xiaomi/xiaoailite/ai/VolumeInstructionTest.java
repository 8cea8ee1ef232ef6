package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.xiaoailite.VAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A3: volume instructions, as the JSON the cloud sends, run through the app's simulated-answer
 * path: "set to 50%" is absolute, "turn up by 20%" relative, both parts of the music stream's
 * maximum, truncated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class VolumeInstructionTest {

    private static void answer(String namespace, String name, String payload) throws Exception {
        String json = "[{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name
                + "\",\"id\":\"v-" + name + "\",\"dialog_id\":\"simulate_request\"},\"payload\":" + payload + "}]";
        ConversationManager.getInstance().startSimulateAsync(
                APIUtils.readInstructions((ArrayNode) APIUtils.toJsonNode(json)));
    }

    @Test
    public void volumeIsSetThenTurnedUp() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        try (Assistant assistant = new Assistant()) {
            answer("Speaker", "SetVolume", "{\"volume\":50}");
            int half = (int) (max * 0.5f);
            assertTrue(Assistant.await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == half));

            answer("Speaker", "AdjustVolume", "{\"volume_delta\":20}");
            assertTrue(Assistant.await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == half + (int) (max * 0.2f)));
        }
    }
}
