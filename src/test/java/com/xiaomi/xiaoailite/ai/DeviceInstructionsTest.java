/*
 * Feeds hand-built cloud instructions to ConversationManager.startSimulateAsync and checks the
 * Android state each one changes. These are the ringer mode, the shown battery text, the started
 * location-settings intent, the dispatched media key events and MagicExoPlayer playback.
 * instruction builds one instruction's JSON, answer wraps several in an array and sends them, and
 * settingsPage registers an activity for a settings action; DeviceControlQueryTest also uses
 * settingsPage. Because the simulated answer runs asynchronously, each test waits through
 * Assistant.await or Assistant.started before asserting.
 */
package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.template.TTSEntity;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Device operations from the JSON the cloud sends, each acting on the Android state
 * Robolectric shows: system settings (vibration), battery, GPS, media control, play audio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class DeviceInstructionsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The payload is pasted in unescaped, so it must already be valid JSON. For example,
     * instruction("GPS", "TurnOn", "{}") gives a header with namespace GPS, name TurnOn, id
     * d-TurnOn and dialog_id simulate_request, followed by payload {}.
     */
    private static String instruction(String namespace, String name, String payload) {
        return "{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name
                + "\",\"id\":\"d-" + name + "\",\"dialog_id\":\"simulate_request\"},\"payload\":" + payload + "}";
    }

    /** The cloud's answer, as the JSON it sends. */
    private static void answer(String... instructions) throws Exception {
        // The instructions are joined with commas inside brackets so they arrive as one answer, in
        // the order given.
        ConversationManager.getInstance().startSimulateAsync(APIUtils.readInstructions(
                (ArrayNode) APIUtils.toJsonNode("[" + String.join(",", instructions) + "]")));
    }

    /** The phone's settings app has a page for the action. */
    static void settingsPage(String action) {
        Context app = RuntimeEnvironment.getApplication();
        // Registers an activity in the com.android.settings package whose filter matches the given
        // action, so an intent for that action resolves there.
        ComponentName page = new ComponentName("com.android.settings", "com.android.settings.SubSettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(action);
        // CATEGORY_DEFAULT is added because implicit activity intents resolve only to filters that
        // declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
    }

    @Test
    public void vibrationOnPutsTheRingerInVibrateMode() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        try (Assistant assistant = new Assistant()) {
            answer(instruction("System", "SetProperty", "{\"name\":\"VIBRATION\",\"value\":\"ON\"}"));

            assertTrue(Assistant.await(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE));
        }
    }

    @Test
    public void theBatteryLevelIsShown() throws Exception {
        // The sticky battery broadcast carries level 57, so the expected toast is the battery
        // resource formatted with "57%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        String expected = app.getString(R.string.battery_query_phone_battery_level, "57%");
        try (Assistant assistant = new Assistant()) {
            answer(instruction("General", "QueryClientStatus", "{\"item\":\"REMAINING_BATTERY\"}"));

            assertTrue(Assistant.await(() -> assistant.cards().stream().anyMatch(card -> card instanceof ToastCard
                    && expected.equals(((TTSEntity) card.getData()).getText().toString()))));
        }
    }

    @Test
    public void gpsOnWithLocationOffOpensTheLocationSettings() throws Exception {
        // Location is off, so turning GPS on is expected to open the location settings page
        // registered on the next line.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        settingsPage(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try (Assistant assistant = new Assistant()) {
            // the client acts on GPS only beside what it says
            answer(instruction("Template", "Toast", "{\"text\":\"好的\"}"), instruction("GPS", "TurnOn", "{}"));

            assertNotNull(Assistant.started(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    @Test
    public void pauseSendsThePauseMediaKey() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        try (Assistant assistant = new Assistant()) {
            answer(instruction("PlaybackController", "Pause", "{}"));

            // The wait is for exactly two dispatched events. The first is then checked for the
            // pause key code and the second only for ACTION_UP.
            assertTrue(Assistant.await(() -> shadowOf(audio).getDispatchedMediaKeyEvents().size() == 2));
            assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());
            assertEquals(KeyEvent.ACTION_UP, shadowOf(audio).getDispatchedMediaKeyEvents().get(1).getAction());
        }
    }

    @Test
    public void playAudioPlaysTheStream() throws Exception {
        // the music server's stream: 300 ms of audio
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        try (Assistant assistant = new Assistant()) {
            answer(instruction("AudioPlayer", "Play", "{\"audio_items\":[{\"item_id\":{\"audio_id\":\"song\"},"
                    + "\"stream\":{\"url\":\"http://music.example/song.mp3\"}}]}"));

            // isMyPlayer is asked about the dialog id simulate_request, which instruction puts in
            // every header, and the audio_id song from the payload, which ties playback to this
            // instruction.
            assertTrue(Assistant.await(() -> MagicExoPlayer.getInstance().isMyPlayer("simulate_request", "song")));
            assertTrue(Assistant.await(() -> MagicExoPlayer.getInstance().isPlaying()));
        }
    }
}
