/*
 * Builds a Robolectric fixture around one BluetoothEngine. The constructor enables the shadow
 * adapter, registers the A2DP and HFP proxies, puts a CommWay into the config and attaches an
 * Events recorder. A test then calls one setup method (headset, playingHeadset or bleHeadset).
 * That method stores the HeadsetPeer and devices in the rig's fields, which serveGatt and connect
 * read, so those two must come after it. Engine writes reach the peer through a pipe or GATT write
 * callbacks, and the peer's bytes return through the socket feeder or notifications. Outcomes land
 * in volatile or copy-on-write fields that tests poll with await.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import android.os.ParcelUuid;

import org.robolectric.RuntimeEnvironment;

import com.xiaomi.aivsbluetoothsdk.constant.BluetoothConstant;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.StandinHeadset;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import standin.headset.HeadsetPeer;

/**
 * Test rig: an engine as the app configures it, the system's A2DP and HFP proxies, and the
 * stand-in headset attached to the RFCOMM socket Robolectric hands out. Events are recorded.
 */
class HeadsetRig {
    /**
     * Fixed classic and BLE addresses: tests pass both to HeadsetPeer, and MmaServiceTest looks up
     * registrations by EDR.
     */
    static final String EDR = "AA:BB:CC:00:00:01";
    static final String BLE = "AA:BB:CC:00:00:02";

    final Application app = RuntimeEnvironment.getApplication();
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Shadow.newInstanceOf creates the proxies without a system binder; the constructor registers
     * them so getProfileProxy yields these same objects, and setup methods add connected devices
     * to them.
     */
    final BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
    final BluetoothHeadset hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
    final Events events = new Events();
    final BluetoothEngine engine;
    /**
     * peer and the two devices stay null until a setup method runs; serveGatt dereferences
     * bleDevice and peer, so it needs bleHeadset first.
     */
    HeadsetPeer peer;
    BluetoothDevice edrDevice;
    BluetoothDevice bleDevice;

    /**
     * Field initializers run before the constructor body, so commWay already exists when it is put
     * into the config; bleHeadset changes its channel later on the same object.
     */
    final CommWay commWay = new CommWay();

    HeadsetRig() {
        // Adapter and proxies are prepared before the engine is created, so from its constructor
        // onward the engine never sees a disabled adapter or an unregistered proxy.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
        BluetoothConfig config = new BluetoothConfig();
        // The config carries commWay under this string key and the engine is built from that
        // config, so CommWay must be in place first.
        config.putObject("rcsp.customized.comm.way", commWay);
        engine = new BluetoothEngine(app, config);
        // The listener is added after construction, so any event raised inside the engine's
        // constructor is not recorded.
        engine.addEventListener(events);
    }

    /** A bonded classic headset with the stand-in peer behind its RFCOMM socket. */
    BluetoothDeviceExt headset(HeadsetPeer headsetPeer) throws Exception {
        // Overwrites peer and edrDevice, so a second call rebinds the rig to the newer peer.
        peer = headsetPeer;
        edrDevice = adapter.getRemoteDevice(EDR);
        shadowOf(edrDevice).setName(peer.name);
        shadowOf(edrDevice).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(edrDevice).setBondState(BluetoothDevice.BOND_BONDED);
        // Passing a null UUID still yields a Robolectric socket whose shadow lets the output
        // stream be replaced and the input be fed.
        BluetoothSocket socket = edrDevice.createRfcommSocketToServiceRecord(null);
        ShadowBluetoothSocket shadow = shadowOf(socket);
        // the phone's writes reach the peer at once (a pipe reader otherwise polls once a second)
        PipedInputStream fromPhone = new PipedInputStream(8192);
        // The pipe holds 8192 bytes; once that much is unread by the peer, a phone write blocks
        // until the peer reads.
        shadow.setOutputStream(new PipedOutputStream(fromPhone) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                super.write(b, off, len);
                flush();
            }
        });
        // The peer reads what the phone writes from fromPhone and writes its replies through the
        // feeder, which become the socket's input.
        peer.serve(fromPhone, shadow.getInputStreamFeeder());
        return new BluetoothDeviceExt(edrDevice);
    }

    /** The headset is already the phone's audio device (A2DP connected). */
    BluetoothDeviceExt playingHeadset(HeadsetPeer headsetPeer) throws Exception {
        BluetoothDeviceExt ext = headset(headsetPeer);
        // Same as headset plus an A2DP connection for edrDevice, so the engine finds the headset
        // as current audio device.
        shadowOf(a2dp).addDevice(edrDevice, BluetoothProfile.STATE_CONNECTED);
        return ext;
    }

    /**
     * A bonded BLE headset (already the phone's audio device over classic Bluetooth). Call
     * {@link #serveGatt} once the engine has opened the GATT client.
     */
    BluetoothDeviceExt bleHeadset(HeadsetPeer headsetPeer) {
        peer = headsetPeer;
        // Switches the channel CommWay reports from its default 1 to 0; nothing resets it, so this
        // rig stays on 0 afterwards.
        commWay.channel = 0;
        bleDevice = adapter.getRemoteDevice(BLE);
        shadowOf(bleDevice).setName(peer.name);
        shadowOf(bleDevice).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(bleDevice).setBondState(BluetoothDevice.BOND_BONDED);
        // The classic side gets A2DP and HFP UUIDs and an A2DP connection but no name and no
        // socket peer; only the BLE side reaches the peer, once serveGatt runs.
        edrDevice = adapter.getRemoteDevice(EDR);
        shadowOf(edrDevice).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(edrDevice).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(edrDevice).setUuids(new ParcelUuid[]{new ParcelUuid(BluetoothConstant.UUID_A2DP),
                new ParcelUuid(BluetoothConstant.UUID_HFP)});
        shadowOf(a2dp).addDevice(edrDevice, BluetoothProfile.STATE_CONNECTED);
        return new BluetoothDeviceExt(bleDevice);
    }

    /**
     * Puts the stand-in headset behind the GATT client: its RCSP service, writes to the write
     * characteristic go to the peer, the peer's bytes come back as notifications (in order, off
     * the writing thread). Then the link comes up.
     */
    void serveGatt() {
        // Takes the first GATT client opened on the BLE device; get(0) throws
        // IndexOutOfBoundsException if the engine has not opened one yet.
        BluetoothGatt gatt = shadowOf(bleDevice).getBluetoothGatts().get(0);
        // Builds the layout from the SDK's UUID constants: a writable characteristic, and a notify
        // characteristic carrying a readable and writable config descriptor.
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
        // Discovery then reports this service, and enabling notification on notify is accepted.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // Keeps the engine's own callback before it is replaced below; every path to the engine
        // goes through engineSide.
        BluetoothGattCallback engineSide = shadowOf(gatt).getGattCallback();
        // One thread delivers the peer's bytes in send order, and because it is not the writing
        // thread, a reply never calls onCharacteristicChanged while the engine's write callback is
        // still running.
        ExecutorService radio = Executors.newSingleThreadExecutor();
        peer.setLink(data -> radio.execute(() -> {
            // setValue and the callback use the single notify object; only this thread runs these
            // two steps, so one reply's value is not replaced by another between them.
            notify.setValue(data);
            engineSide.onCharacteristicChanged(gatt, notify);
        }));
        // Four callbacks pass straight through and writes reach the peer first; callbacks not
        // overridden here, such as onCharacteristicChanged, are not forwarded, which is why
        // notifications go to engineSide directly via setLink.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                engineSide.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                engineSide.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                engineSide.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                engineSide.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                // The peer sees the bytes before the engine learns the write finished; any reply
                // is queued on the radio thread.
                peer.receive(characteristic.getValue());
                engineSide.onCharacteristicWrite(g, characteristic, status);
            }
        });
        // Fired only after the service, callback wrapper and peer link are wired, so the engine's
        // reaction to connecting meets a complete GATT.
        shadowOf(bleDevice).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Connects and waits for the connected state (4). */
    BluetoothDeviceExt connect(HeadsetPeer headsetPeer) throws Exception {
        BluetoothDeviceExt ext = playingHeadset(headsetPeer);
        // A nonzero connect result fails at once without waiting; otherwise await waits for status
        // 4 in the recorded events, and the error message lists every status and error seen.
        if (engine.connect(ext) != 0 || !await(() -> events.connection.contains(4))) {
            throw new AssertionError("not connected: " + events.connection + " " + events.errors);
        }
        // Returns the engine's first connected device rather than ext, so later calls use the
        // engine's own instance.
        return engine.getConnectedDevice().get(0);
    }

    /** Runs the main looper until the condition holds, as {@link StandinHeadset#await} does. */
    static boolean await(BooleanSupplier condition) {
        return StandinHeadset.await(condition);
    }

    /** A callback that records its one outcome. */
    static class Result implements CommandCallback {
        /**
         * volatile because the callbacks can run on another thread while await polls from the test
         * thread.
         */
        volatile CommandBase command;
        volatile BaseError error;

        /**
         * Each callback overwrites its field, so a second outcome replaces the first.
         */
        @Override
        public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
            this.command = command;
        }

        @Override
        public void onErrCode(BluetoothDeviceExt device, BaseError error) {
            this.error = error;
        }

        boolean await() {
            // True once either field is set; callers still check error to tell success from
            // failure, as VendorCommandTest.send does.
            return HeadsetRig.await(() -> command != null || error != null);
        }
    }

    /** The app's choices: every headset is supported, none is a fast-pair one, channel SPP or BLE. */
    static class CommWay implements ICustomizeCommWay {
        /**
         * Read on every getCustomizeCommWay call, whatever vendor or product id is asked about.
         */
        int channel = 1;

        @Override
        public boolean judgeDeviceMatchAppVersion(int vendorId, int productId) {
            return true;
        }

        @Override
        public boolean isFastPairDevice(int vendorId, int productId) {
            return false;
        }

        @Override
        public int getCustomizeCommWay(int vendorId, int productId) {
            return channel;
        }

        /**
         * Both device-choice hooks return null and bonding without a dialog is declined, so the
         * engine gets no device choice from here.
         */
        @Override
        public BluetoothDevice getDeviceToDisconnect(BluetoothDevice activeDevice) {
            return null;
        }

        @Override
        public BluetoothDevice getDeviceToActive() {
            return null;
        }

        @Override
        public boolean createBondWithoutDialog(String address, int transport) {
            return false;
        }
    }

    /** Records the engine's events. */
    static class Events implements IBluetoothEventListener {
        /**
         * Copy-on-write lists let engine threads append while the test thread streams or indexes
         * them in await conditions, without ConcurrentModificationException.
         */
        final List<Integer> connection = new CopyOnWriteArrayList<>();
        final List<BaseError> errors = new CopyOnWriteArrayList<>();
        final List<BluetoothDeviceExt> discovered = new CopyOnWriteArrayList<>();
        final List<CommandBase> deviceCommands = new CopyOnWriteArrayList<>();
        final List<byte[]> voice = new CopyOnWriteArrayList<>();
        final List<Boolean> adapterStates = new CopyOnWriteArrayList<>();

        @Override
        public void onAdapterStatus(boolean enabled, boolean hasBle) {
            // Only enabled is kept; hasBle is dropped.
            adapterStates.add(enabled);
        }

        @Override
        public void onDiscoveryStatus(boolean discovering, boolean hasBle) {
        }

        @Override
        public void onDiscovery(BluetoothDeviceExt device) {
            discovered.add(device);
        }

        @Override
        public void onConnection(BluetoothDeviceExt device, int status) {
            // Only the status is kept, in arrival order, and the device is dropped; connect and
            // MmaServiceTest read this list.
            connection.add(status);
        }

        @Override
        public void onError(BluetoothDeviceExt device, BaseError error) {
            errors.add(error);
        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onBleStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onBondStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice device) {
        }

        @Override
        public void onSppStatus(BluetoothDeviceExt device, int status) {
        }

        @Override
        public void onDeviceData(BluetoothDeviceExt device, byte[] data) {
        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt device, byte[] data) {
            // Stores each chunk as passed in; HeadsetVoiceTest sums their lengths and joins them
            // in order.
            voice.add(data);
        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt device, CommandBase command) {
            // Kept in arrival order; HeadsetVoiceTest answers the first entry.
            deviceCommands.add(command);
        }

        @Override
        public void onPowerMode(BluetoothDeviceExt device, int mode) {
        }
    }
}
