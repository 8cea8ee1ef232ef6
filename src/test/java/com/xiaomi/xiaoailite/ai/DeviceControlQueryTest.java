/*
 * Types device-control queries and checks the phone state Robolectric reports afterwards:
 * music-stream volume, Bluetooth enablement and the started system intents. Each spoken answer is
 * awaited through ask, which looks for a new toast with one of the expected texts and then for an
 * idle engine, before the test reads any state. The Wi-Fi case reuses
 * DeviceInstructionsTest.settingsPage so the settings intent has an activity to resolve to.
 */
package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.template.TTSEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Typed device-control queries, answered by the cloud with the family's instruction, act on
 * the phone: volume, brightness (not supported by this app), Bluetooth and Wi-Fi; the torch is
 * TorchQueryTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class DeviceControlQueryTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /** Asks the query and waits until its answer has shown the text (any of them). */
    static void ask(Assistant assistant, String query, String... shown) throws InterruptedException {
        // Cards already present are counted so the wait skips them; otherwise an identical toast
        // from an earlier turn would end the wait before the new answer arrives.
        int before = assistant.cards().size();
        ConversationManager.getInstance().startNlpRequest(query, false, "query_guide");
        List<String> texts = Arrays.asList(shown);
        // The query text is the failure message. Waiting for an idle engine keeps the next request
        // from starting in the middle of this turn.
        assertTrue(query, Assistant.await(() -> assistant.cards().stream().skip(before).anyMatch(card -> card instanceof ToastCard
                && texts.contains(((TTSEntity) card.getData()).getText().toString())) && AIRequestController.getInstance().isEngineIdle()));
    }

    private int volume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void volumeIsSetToHalfThenTurnedUp() throws Exception {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        try (Assistant assistant = new Assistant()) {
            ask(assistant, "音量调到一半", "音量已调到50%");
            assertEquals((int) (max * 0.5f), volume());

            ask(assistant, "把音量调大", "音量已调高");
            // Each step is truncated to an int: with a maximum of 15, half gives (int) 7.5 = 7,
            // and turning up adds (int) 1.5 = 1, so the expected volume is 8.
            assertEquals((int) (max * 0.5f) + (int) (max * 0.1f), volume());
        }
    }

    @Test
    public void turningUpAVolumeAtItsMaximumKeepsIt() throws Exception {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume starts at its maximum, so a 20% increase must leave it unchanged rather than
        // going past the top.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        try (Assistant assistant = new Assistant()) {
            ask(assistant, "把音量调大百分之二十", "音量已调高");
            assertEquals(max, volume());
        }
    }

    @Test
    public void brighterIsAnsweredAsNotSupported() throws Exception {
        try (Assistant assistant = new Assistant()) {
            // Four tip strings are accepted because the not-supported answer may use any one of
            // them.
            ask(assistant, "调亮一点", app.getString(R.string.no_support_tip_1), app.getString(R.string.no_support_tip_2),
                    app.getString(R.string.no_support_tip_3), app.getString(R.string.no_support_tip_4));
        }
    }

    @Test
    public void bluetoothOnAsksTheSystemAndOffTurnsItOff() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the open query is expected to ask the system with
        // ACTION_REQUEST_ENABLE rather than switch the adapter itself.
        shadowOf(adapter).setEnabled(false);
        try (Assistant assistant = new Assistant()) {
            ConversationManager.getInstance().startNlpRequest("打开蓝牙", false, "query_guide");
            assertNotNull(Assistant.started(BluetoothAdapter.ACTION_REQUEST_ENABLE));

            // The adapter is switched on by hand so the close query has something to turn off.
            shadowOf(adapter).setEnabled(true);
            ask(assistant, "关闭蓝牙", app.getString(R.string.device_alert_operation_success));
            assertTrue(Assistant.await(() -> !adapter.isEnabled()));
        }
    }

    @Test
    public void wifiOnWithWifiOffOpensTheWifiSettings() throws Exception {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Without this registered page the Wi-Fi settings intent would have no activity to resolve
        // to.
        DeviceInstructionsTest.settingsPage(Settings.ACTION_WIFI_SETTINGS);
        try (Assistant assistant = new Assistant()) {
            ask(assistant, "打开WiFi", app.getString(R.string.open_setting_page));
            assertNotNull(Assistant.started(Settings.ACTION_WIFI_SETTINGS));
        }
    }
}
