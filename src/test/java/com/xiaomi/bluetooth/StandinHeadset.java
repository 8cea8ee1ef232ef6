package com.xiaomi.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import io.reactivex.Maybe;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.headset.HeadsetPeer;

/**
 * A paired headset for the phone of the test: Bluetooth on, the system's A2DP and HFP proxies,
 * and the stand-in headset peer behind the headset's RFCOMM socket. Made before the headset part
 * starts, as the phone's state is there before the app.
 */
public final class StandinHeadset {
    public static final String EDR = "AA:BB:CC:00:00:01";
    public static final String BLE = "AA:BB:CC:00:00:02";

    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
    public final BluetoothHeadset hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
    public final HeadsetPeer peer = new HeadsetPeer(EDR, BLE);
    public final BluetoothDevice device;

    public StandinHeadset() throws IOException {
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
        device = adapter.getRemoteDevice(EDR);
        shadowOf(device).setName(peer.name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(null);
        ShadowBluetoothSocket shadow = shadowOf(socket);
        PipedInputStream fromPhone = new PipedInputStream(8192);
        shadow.setOutputStream(new PipedOutputStream(fromPhone) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                super.write(b, off, len);
                flush();
            }
        });
        peer.serve(fromPhone, shadow.getInputStreamFeeder());
    }

    /** The headset is the phone's audio device already (A2DP and HFP connected). */
    public StandinHeadset playing() {
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        return this;
    }

    /**
     * The one value of a device command's Maybe, running the main looper meanwhile (the test runs
     * on the main thread, where the command callbacks are delivered).
     */
    public static <T> T result(Maybe<T> answer) {
        AtomicReference<T> value = new AtomicReference<>();
        answer.subscribe(value::set);
        if (!await(() -> value.get() != null)) {
            throw new AssertionError("no answer");
        }
        return value.get();
    }

    /**
     * Runs the main looper until the condition holds (15 s at most). Its clock follows the real
     * one, never ahead of it: the headset and the SDK's threads answer in real time, and a clock
     * running ahead would time their commands out on a busy machine.
     */
    public static boolean await(BooleanSupplier condition) {
        long start = System.nanoTime();
        long advanced = 0;
        while (advanced < 15_000) {
            long elapsed = (System.nanoTime() - start) / 1_000_000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed - advanced));
            advanced = elapsed;
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
