/*
 * Checks that BluetoothFace2Fac2Lifecycle refuses a connected headset whose peer reports
 * versionCode 0x0101. The test connects the headset, lets the lifecycle observe a set-up activity,
 * idles, and then sends command 208 from the headset. It expects the not-supported toast, no
 * TranslationModeTwo or TranslationModeThree posted on TranslationEventBus, and a null
 * getBluetoothExt. A bus subscription collects every posted mode into modes and is disposed in
 * finally.
 */
package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.model.TranslationMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

/**
 * A connected headset whose firmware is older than the face-to-face list asks for does not become
 * the translation's device: its key shows that it can't translate.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothFace2Fac2LifecycleOldFirmwareTest {

    /**
     * A copy-on-write list lets the test stream over the modes while the bus subscriber adds to
     * it.
     */
    private final List<TranslationMode> modes = new CopyOnWriteArrayList<>();

    /**
     * Observing an activity that is already set up makes the lifecycle receive at once every event
     * up to the activity's current state.
     */
    private BluetoothFace2Fac2Lifecycle open() {
        BluetoothFace2Fac2Lifecycle lifecycle = new BluetoothFace2Fac2Lifecycle();
        ComponentActivity screen = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        screen.getLifecycle().addObserver(lifecycle);
        return lifecycle;
    }

    @Test
    public void aHeadsetBelowTheFirmwareIsRefused() throws Exception {
        // Subscribed before the headset connects, so no posted mode is missed.
        Disposable bus = TranslationEventBus.getInstance().register().subscribe(modes::add);
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            headset.peer.versionCode = 0x0101;
            HeadsetApp app = new HeadsetApp();
            app.connect(headset);
            BluetoothFace2Fac2Lifecycle lifecycle = open();
            // Lets pending connection work finish before the headset sends its command.
            HeadsetApp.idle();

            headset.peer.sendCommand(208, null, true);
            assertTrue(StandinHeadset.await(() -> ShadowToast.getLatestToast() != null));
            assertEquals(app.app.getString(R.string.face_2_face_bluetooth_not_support),
                    HeadsetApp.texts(ShadowToast.getLatestToast().getView()).get(0));
            assertFalse(modes.stream().anyMatch(m -> m instanceof TranslationMode.TranslationModeTwo
                    || m instanceof TranslationMode.TranslationModeThree));
            // A refused headset must never become the translation's device.
            assertNull(lifecycle.getBluetoothExt());
        } finally {
            bus.dispose();
        }
    }
}
