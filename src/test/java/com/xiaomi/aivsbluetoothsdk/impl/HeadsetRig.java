package com.xiaomi.aivsbluetoothsdk.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.headset.HeadsetPeer;

/**
 * Test rig: an engine as the app configures it, the system's A2DP and HFP proxies, and the
 * stand-in headset attached to the RFCOMM socket Robolectric hands out. Events are recorded.
 */
class HeadsetRig {
    static final String EDR = "AA:BB:CC:00:00:01";
    static final String BLE = "AA:BB:CC:00:00:02";

    final Application app = RuntimeEnvironment.getApplication();
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    final BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
    final BluetoothHeadset hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
    final Events events = new Events();
    final BluetoothEngine engine;
    HeadsetPeer peer;
    BluetoothDevice edrDevice;

    HeadsetRig() {
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
        BluetoothConfig config = new BluetoothConfig();
        config.putObject("rcsp.customized.comm.way", new CommWay());
        engine = new BluetoothEngine(app, config);
        engine.addEventListener(events);
    }

    /** A bonded classic headset with the stand-in peer behind its RFCOMM socket. */
    BluetoothDeviceExt headset(HeadsetPeer headsetPeer) throws Exception {
        peer = headsetPeer;
        edrDevice = adapter.getRemoteDevice(EDR);
        shadowOf(edrDevice).setName(peer.name);
        shadowOf(edrDevice).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(edrDevice).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothSocket socket = edrDevice.createRfcommSocketToServiceRecord(null);
        ShadowBluetoothSocket shadow = shadowOf(socket);
        // the phone's writes reach the peer at once (a pipe reader otherwise polls once a second)
        PipedInputStream fromPhone = new PipedInputStream(8192);
        shadow.setOutputStream(new PipedOutputStream(fromPhone) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                super.write(b, off, len);
                flush();
            }
        });
        peer.serve(fromPhone, shadow.getInputStreamFeeder());
        return new BluetoothDeviceExt(edrDevice);
    }

    /** The headset is already the phone's audio device (A2DP connected). */
    BluetoothDeviceExt playingHeadset(HeadsetPeer headsetPeer) throws Exception {
        BluetoothDeviceExt ext = headset(headsetPeer);
        shadowOf(a2dp).addDevice(edrDevice, BluetoothProfile.STATE_CONNECTED);
        return ext;
    }

    /** Connects and waits for the connected state (4). */
    BluetoothDeviceExt connect(HeadsetPeer headsetPeer) throws Exception {
        BluetoothDeviceExt ext = playingHeadset(headsetPeer);
        if (engine.connect(ext) != 0 || !await(() -> events.connection.contains(4))) {
            throw new AssertionError("not connected: " + events.connection + " " + events.errors);
        }
        return engine.getConnectedDevice().get(0);
    }

    /** Runs the main looper (and its clock, in small steps) until the condition holds. */
    static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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

    /** A callback that records its one outcome. */
    static class Result implements CommandCallback {
        volatile CommandBase command;
        volatile BaseError error;

        @Override
        public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
            this.command = command;
        }

        @Override
        public void onErrCode(BluetoothDeviceExt device, BaseError error) {
            this.error = error;
        }

        boolean await() {
            return HeadsetRig.await(() -> command != null || error != null);
        }
    }

    /** The app's choices: every headset is supported, none is a fast-pair one, channel SPP. */
    static class CommWay implements ICustomizeCommWay {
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
            return 1;
        }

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
        final List<Integer> connection = new CopyOnWriteArrayList<>();
        final List<BaseError> errors = new CopyOnWriteArrayList<>();
        final List<BluetoothDeviceExt> discovered = new CopyOnWriteArrayList<>();
        final List<CommandBase> deviceCommands = new CopyOnWriteArrayList<>();
        final List<byte[]> voice = new CopyOnWriteArrayList<>();
        final List<Boolean> adapterStates = new CopyOnWriteArrayList<>();

        @Override
        public void onAdapterStatus(boolean enabled, boolean hasBle) {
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
            voice.add(data);
        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt device, CommandBase command) {
            deviceCommands.add(command);
        }

        @Override
        public void onPowerMode(BluetoothDeviceExt device, int mode) {
        }
    }
}
