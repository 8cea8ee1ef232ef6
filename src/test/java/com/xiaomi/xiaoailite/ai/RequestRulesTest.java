/*
 * Checks three request rules by driving ConversationManager while an Assistant, closed by
 * try-with-resources at each test's end, collects the resulting cards and speech. Instructions are
 * written as JSON by instruction() and run through startSimulateAsync, and their effects are read
 * back from Robolectric's AudioManager shadow. Queries go through startNlpRequest or
 * startAsrRequest, and toasted() looks for their answers among the Assistant's cards. Where an
 * answer must not appear, the test sleeps, drains the main looper and only then asserts that it is
 * absent.
 */
package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.template.TTSEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.stream.IntStream;

/**
 * A request's rules: instructions run in order and by what they depend on; a new request replaces the one
 * in progress; an error from the engine is shown on the error card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class RequestRulesTest {

    /**
     * Builds one instruction's JSON from a dotted name: "Speaker.SetVolume" gives namespace
     * "Speaker", name "SetVolume" and id "Speaker.SetVolume", and that id is what another
     * instruction's dependence points at. Payload and dependence are spliced in as raw JSON, a
     * null dependence leaves the field out, and a name without a dot fails at parts[1].
     */
    private static String instruction(String name, String payload, String dependence) {
        String[] parts = name.split("\\.");
        return "{\"header\":{\"namespace\":\"" + parts[0] + "\",\"name\":\"" + parts[1] + "\",\"id\":\"" + name
                + "\",\"dialog_id\":\"simulate_request\"" + (dependence == null ? "" : ",\"dependence\":" + dependence)
                + "},\"payload\":" + payload + "}";
    }

    @Test
    public void anInstructionRunsOnlyWhenWhatItDependsOnEndedAsItAsks() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume 1 is the marker: SetVolume would raise it to 80, so the last assertion still
        // seeing 1 shows that the instruction waiting for success was skipped.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        try (Assistant assistant = new Assistant()) {
            // the torch given a state it has not: that fails; the volume waits for its success, the pause for its failure
            String json = "[" + instruction("System.SetProperty", "{\"name\":\"FLASHLIGHT\",\"value\":\"BLINK\"}", null)
                    + "," + instruction("Speaker.SetVolume", "{\"volume\":80}", "{\"id\":\"System.SetProperty\",\"predicate\":\"true\"}")
                    + "," + instruction("PlaybackController.Pause", "{}", "{\"id\":\"System.SetProperty\",\"predicate\":\"false\"}") + "]";
            ConversationManager.getInstance().startSimulateAsync(APIUtils.readInstructions((ArrayNode) APIUtils.toJsonNode(json)));

            // Two media key events are awaited and the first must carry the pause key code, which
            // shows that the instruction waiting for failure ran.
            assertTrue(Assistant.await(() -> shadowOf(audio).getDispatchedMediaKeyEvents().size() == 2));
            assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());
            assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Test
    public void aNewQueryReplacesTheOneInProgress() throws Exception {
        try (Assistant assistant = new Assistant()) {
            ConversationManager.getInstance().startNlpRequest("今天心情不错", false, "query_guide");
            ConversationManager.getInstance().startNlpRequest("明天见", false, "query_guide");

            assertTrue(Assistant.await(() -> toasted(assistant, "明天见")));
            // the first query's answer would have come by now
            Thread.sleep(1000);
            // Runs the main-looper tasks posted during the sleep, so a late toast of the first
            // answer would already be among the cards.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(toasted(assistant, "今天心情不错"));
        }
    }

    @Test
    public void anEngineErrorReachesTheErrorCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try (Assistant assistant = new Assistant()) {
            // the microphone hears nothing: the cloud recognizes no speech
            ConversationManager.getInstance().startAsrRequest("VoiceButton");

            Context app = RuntimeEnvironment.getApplication();
            // Any one of the four server error strings counts, since the test does not fix which
            // one the engine's error maps to.
            assertTrue(Assistant.await(() -> IntStream.of(R.string.server_error_1, R.string.server_error_2,
                    R.string.server_error_3, R.string.server_error_4).anyMatch(id -> toasted(assistant, app.getString(id)))));
        }
    }

    private static boolean toasted(Assistant assistant, String text) {
        for (BaseCard card : assistant.cards()) {
            // Assumes every ToastCard carries a TTSEntity; getText() is turned into a String so
            // that equals compares text, and an empty card list gives false.
            if (card instanceof ToastCard && text.equals(((TTSEntity) card.getData()).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
