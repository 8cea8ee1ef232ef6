package com.xiaomi.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.aivsbluetoothsdk.constant.BluetoothConstant;

import io.reactivex.Maybe;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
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
    /** The firmware image the device-service stand-in serves (its file host's copy). */
    public static final String FIRMWARE = "/standin/cdn/firmware/standin-update-103.bin";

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

    /**
     * A headset of this model (its vendor and product id in hex, e.g. 2717501C), paired and the
     * phone's audio device already; it takes the firmware image the device-service stand-in serves.
     */
    public static StandinHeadset of(String model) throws IOException {
        StandinHeadset headset = new StandinHeadset().playing();
        headset.peer.vendorId = Integer.parseInt(model.substring(0, 4), 16);
        headset.peer.productId = Integer.parseInt(model.substring(4), 16);
        headset.peer.otaImageSize = StandinHeadset.class.getResource(FIRMWARE).openConnection().getContentLength();
        return headset;
    }

    /** The headset is the phone's audio device already (A2DP and HFP connected). */
    public StandinHeadset playing() {
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        return this;
    }

    /** A new headset near the phone: not paired yet; the phone's pairing request goes through. */
    public StandinHeadset unpaired() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        shadowOf(device).setCreatedBond(true);
        return this;
    }

    /**
     * The headset's BLE side behind the GATT client the phone opened to it: the RCSP service,
     * writes go to the headset, its bytes come back as notifications (in order, off the writing
     * thread); then the link comes up.
     */
    public void serveGatt() {
        BluetoothDevice ble = adapter.getRemoteDevice(BLE);
        BluetoothGatt gatt = shadowOf(ble).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BluetoothConstant.UUID_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BluetoothConstant.UUID_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothConstant.UUID_NOTIFICATION,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BluetoothConstant.UUID_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        BluetoothGattCallback phone = shadowOf(gatt).getGattCallback();
        ExecutorService radio = Executors.newSingleThreadExecutor();
        peer.setLink(data -> radio.execute(() -> {
            notify.setValue(data);
            phone.onCharacteristicChanged(gatt, notify);
        }));
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                phone.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                peer.receive(characteristic.getValue());
                phone.onCharacteristicWrite(g, characteristic, status);
            }
        });
        shadowOf(ble).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** The user accepts the pairing: the headset is bonded, then the system connects its audio. */
    public void acceptPairing() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        playing();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTING));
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
     * Runs the main looper until the condition holds. Its clock, which the SDK's timers follow
     * (the auth delay, its retries, the connect time-outs), moves on 5 ms for each 5 ms this thread
     * sleeps, so never ahead of real time, and only while no other thread has work to run (each
     * waits, sleeps or is blocked in a native read): on a busy machine the wait lasts as long as
     * the app's threads and the headset work, however slowly. The condition gets 15 s of that
     * clock; 5 min of real time are the last resort.
     */
    public static boolean await(BooleanSupplier condition) {
        long start = System.nanoTime();
        for (int waited = 0; waited < 15_000 && System.nanoTime() - start < 300_000_000_000L; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            if (!working()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
                waited += 5;
            }
        }
        return condition.getAsBoolean();
    }

    /** Whether a thread other than this one is running the app's code (runnable, not in a native wait). */
    public static boolean working() {
        for (ThreadInfo thread : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false, 1)) {
            StackTraceElement[] top = thread.getStackTrace();
            if (thread.getThreadState() == Thread.State.RUNNABLE && top.length > 0 && !top[0].isNativeMethod()
                    && thread.getThreadId() != Thread.currentThread().getId()) {
                return true;
            }
        }
        return false;
    }
}
