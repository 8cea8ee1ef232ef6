/*
 * Sends system Bluetooth broadcasts through the application so the receivers declared in the
 * manifest handle them. The effects are then read through Robolectric shadows. vendorEvent builds
 * a headset vendor event around a token, and the started-service queue shows which voice-service
 * start, if any, each event caused. The LE Audio test puts the group's three addresses in a global
 * setting. It then checks that an active-device change for the second address is recorded against
 * the first.
 */
package com.xiaomi.bluetooth.ui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.provider.Settings;

import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.HeadsetApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The system's headset broadcasts reach the receivers the manifest declares. A headset's
 * +ANDROID XM0/XM1 vendor command starts the system voice service (XM0 with bluetooth_param
 * true); other commands start nothing. The LE Audio active device is mapped to the first address
 * of its group.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetBroadcastsTest {

    /**
     * The test's Robolectric application; its shadow records the services that receivers start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theHeadsetsVoiceKeyStartsTheVoiceService() {
        send(vendorEvent("XM0"));
        // getNextStartedService takes the oldest recorded start off the queue, so each check reads
        // the start caused by the broadcast just sent.
        Intent voice = shadowOf(app).getNextStartedService();
        assertEquals("com.xiaomi.voiceassistant.VoiceService", voice.getComponent().getClassName());
        assertEquals("bluetooth_voice_key", voice.getStringExtra("voice_assist_start_from_key"));
        assertTrue(voice.getBooleanExtra("bluetooth_param", false));

        send(vendorEvent("XM1"));
        // XM1 also starts the service, but with bluetooth_param false; the default of true makes a
        // missing extra fail this check.
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("bluetooth_param", true));

        send(vendorEvent("XM9"));
        // Null: XM9 started nothing, and the XM0 and XM1 starts were already taken off the queue.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theLeAudioActiveDeviceCountsForTheFirstAddressOfItsGroup() {
        new HeadsetApp();
        // The setting lists the group's addresses separated by commas, with a trailing comma; the
        // group counts as its first entry.
        Settings.Global.putString(app.getContentResolver(), "three_mac_for_ble_f",
                "AA:BB:CC:00:00:01,AA:BB:CC:00:00:02,AA:BB:CC:00:00:03,");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice first = adapter.getRemoteDevice("AA:BB:CC:00:00:01");
        // Before any broadcast, no device is active.
        assertFalse(BluetoothProxy.getInstance().isLeAudioActiveDevice(first));

        send(new Intent("android.bluetooth.action.LE_AUDIO_ACTIVE_DEVICE_CHANGED")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("AA:BB:CC:00:00:02")));
        assertTrue(BluetoothProxy.getInstance().isLeAudioActiveDevice(first));
        // The second address is not itself reported active; only the first address of its group
        // is.
        assertFalse(BluetoothProxy.getInstance().isLeAudioActiveDevice(adapter.getRemoteDevice("AA:BB:CC:00:00:02")));
    }

    private static Intent vendorEvent(String token) {
        // Builds a vendor AT command: company-id category 911, command +ANDROID of type SET, and
        // the token as its only argument.
        return new Intent(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
                .addCategory(BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY + ".911")
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD, "+ANDROID")
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD_TYPE, BluetoothHeadset.AT_CMD_TYPE_SET)
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS, new Object[]{token});
    }

    /** Sent as the system sends it: to whoever the manifest names for it. */
    private void send(Intent intent) {
        // sendBroadcast reaches receivers declared in the manifest, the same way a broadcast from
        // the system would.
        app.sendBroadcast(intent);
        HeadsetApp.idle();
    }
}
