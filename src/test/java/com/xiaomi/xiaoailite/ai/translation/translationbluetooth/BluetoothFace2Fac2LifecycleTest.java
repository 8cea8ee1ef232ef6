package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.xiaoailite.ai.translation.model.TranslationMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

/**
 * The headset side of the simultaneous translation: a connected headset that the served
 * face-to-face list names (vid/pid, lowest firmware) becomes the translation's device, and its key
 * starts input. (The headset part keeps its connection in process-wide singletons, so each case
 * is a class of its own, run in a fresh JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothFace2Fac2LifecycleTest {

    private final List<TranslationMode> modes = new CopyOnWriteArrayList<>();

    private BluetoothFace2Fac2Lifecycle open() {
        BluetoothFace2Fac2Lifecycle lifecycle = new BluetoothFace2Fac2Lifecycle();
        ComponentActivity screen = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        screen.getLifecycle().addObserver(lifecycle);
        return lifecycle;
    }

    private boolean posted(Class<? extends TranslationMode> mode) {
        return StandinHeadset.await(() -> modes.stream().anyMatch(mode::isInstance));
    }

    @Test
    public void aSupportedHeadsetConnectsAndItsKeyStartsInput() throws Exception {
        Disposable bus = TranslationEventBus.getInstance().register().subscribe(modes::add);
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            HeadsetApp app = new HeadsetApp();
            app.connect(headset);
            BluetoothFace2Fac2Lifecycle lifecycle = open();

            assertTrue(posted(TranslationMode.TranslationModeTwo.class));
            assertNotNull(lifecycle.getBluetoothExt());

            headset.peer.sendCommand(208, null, true);
            assertTrue(posted(TranslationMode.TranslationModeThree.class));
        } finally {
            bus.dispose();
        }
    }
}
