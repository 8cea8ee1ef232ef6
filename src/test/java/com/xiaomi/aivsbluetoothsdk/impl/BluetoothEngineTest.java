/*
 * Drives BluetoothEngine under Robolectric against a HeadsetPeer. Each test builds its own
 * HeadsetRig, which holds the engine, shadowed adapter and devices, and an Events recorder for
 * listener callbacks. Because engine work completes asynchronously, the tests poll with
 * HeadsetRig.await, and HeadsetRig.Result collects either the parsed command or its error. Rig
 * helpers return a BluetoothDeviceExt tied to the peer; connect also completes the connection
 * before returning.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.xiaomi.aivsbluetoothsdk.db.BleScanMessage;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.ScanConfig;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetDeviceConfigParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.headset.HeadsetPeer;

/**
 * The engine's jobs against the stand-in headset: connect over SPP with the auth handshake,
 * commands, scan, disconnect, unpair and the active audio device.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothEngineTest {

    /**
     * The peer answers at the rig's EDR and BLE addresses, which the tests later compare with the
     * engine's device records.
     */
    private static HeadsetPeer peer() {
        return new HeadsetPeer(HeadsetRig.EDR, HeadsetRig.BLE);
    }

    @Test
    public void engineReportsAdapterStateToItsListeners() {
        HeadsetRig rig = new HeadsetRig();
        HeadsetRig.Events other = new HeadsetRig.Events();
        // Registers a second listener and removes the rig's own, so only the new one should hear
        // the adapter change.
        assertTrue(rig.engine.addEventListener(other));
        assertTrue(rig.engine.removeEventListener(rig.events));
        assertTrue(rig.engine.isBluetoothEnabled());
        assertTrue(rig.engine.enableSystemBluetooth(false));
        // Disabling is reported asynchronously, so the test waits before reading the first
        // recorded state.
        assertTrue(HeadsetRig.await(() -> !other.adapterStates.isEmpty()));
        assertEquals(Boolean.FALSE, other.adapterStates.get(0));
        assertTrue(rig.events.adapterStates.isEmpty());
    }

    @Test
    public void connectsOverSppAfterTheAuthHandshake() throws Exception {
        HeadsetRig rig = new HeadsetRig();
        HeadsetPeer peer = peer();
        BluetoothDeviceExt ext = rig.playingHeadset(peer);

        // connect returns 0 at once, and the state changes arrive later through the listener.
        assertEquals(0, rig.engine.connect(ext));
        assertTrue(HeadsetRig.await(() -> rig.events.connection.contains(4)));

        assertTrue(peer.isAuthenticated());
        // The first recorded state is 1, and the test waits for 4 before reading the connected
        // device.
        assertEquals(1, rig.events.connection.get(0).intValue());
        BluetoothDeviceExt connected = rig.engine.getConnectedDevice().get(0);
        // Vendor ID, product ID and BLE address come from the peer's replies, since only the EDR
        // link was given up front.
        assertEquals(10007, connected.getVendorID());
        assertEquals(20506, connected.getProductID());
        assertEquals(HeadsetRig.BLE, connected.getBleAddress());
    }

    @Test
    public void connectsOverBleAfterTheAuthHandshake() {
        HeadsetRig rig = new HeadsetRig();
        HeadsetPeer peer = peer();
        BluetoothDeviceExt ext = rig.bleHeadset(peer);

        assertEquals(0, rig.engine.connect(ext));
        // A GATT client must exist on the shadowed BLE device before serveGatt can answer it,
        // hence the wait.
        assertTrue(HeadsetRig.await(() -> !shadowOf(rig.bleDevice).getBluetoothGatts().isEmpty()));
        rig.serveGatt();
        assertTrue(HeadsetRig.await(() -> rig.events.connection.contains(4)));

        assertTrue(peer.isAuthenticated());
        BluetoothDeviceExt connected = rig.engine.getConnectedDevice().get(0);
        assertTrue(connected.isUseBleType());
        // Over BLE the EDR address is the value learned from the peer.
        assertEquals(HeadsetRig.EDR, connected.getEdrAddress());
        assertEquals(20506, connected.getProductID());
    }

    @Test
    public void authFailsAgainstAHeadsetWithAnotherSecret() throws Exception {
        HeadsetRig rig = new HeadsetRig();
        // The peer is given a different secret, so the handshake cannot match.
        HeadsetPeer impostor = new HeadsetPeer(HeadsetRig.EDR, HeadsetRig.BLE, "another-secret!!".getBytes());
        BluetoothDeviceExt ext = rig.headset(impostor);

        rig.engine.connect(ext);
        // The failure is reported as an error with subcode 20481, and the connection ends at state
        // 0 without reaching 4.
        assertTrue(HeadsetRig.await(() -> rig.events.errors.stream().anyMatch(e -> e.getSubCode() == 20481)));
        assertTrue(HeadsetRig.await(() -> rig.events.connection.contains(0)));
        assertFalse(rig.events.connection.contains(4));
        assertTrue(rig.engine.getConnectedDevice().isEmpty());
    }

    @Test
    public void commandsGoOutAndTheirResponsesComeBackParsed() throws Exception {
        HeadsetRig rig = new HeadsetRig();
        HeadsetPeer peer = peer();
        BluetoothDeviceExt ext = rig.connect(peer);

        HeadsetRig.Result battery = new HeadsetRig.Result();
        // Opcode 2 with GetTargetInfoParam(-1) returns three battery levels, 80, 75 and 60.
        CommandBase targetInfo = rig.engine.createCmdByType(ext, 2, new GetTargetInfoParam(-1));
        rig.engine.sendCmdAsync(ext, targetInfo, 2000, battery);
        assertTrue(battery.await());
        assertArrayEquals(new int[]{80, 75, 60}, ((GetTargetInfoCmd) battery.command).getResponse().getMulQuantity());

        HeadsetRig.Result set = new HeadsetRig.Result();
        CommonConfig anc = new CommonConfig(3, 0x0101, new byte[]{2});
        // Set (242) runs before get (243), so the get reads back the value 2 stored under type
        // 0x0101.
        rig.engine.sendCmdAsync(ext, rig.engine.createCmdByType(ext, 242, new SetDeviceConfigParam(new CommonConfig[]{anc})), 2000, set);
        assertTrue(set.await());
        assertNull(set.error);

        HeadsetRig.Result get = new HeadsetRig.Result();
        rig.engine.sendCmdAsync(ext, rig.engine.createCmdByType(ext, 243, new GetDeviceConfigParam(new int[]{0x0101})), 2000, get);
        assertTrue(get.await());
        CommonConfig[] configs = ((GetDeviceConfigCmd) get.command).getResponse().getConfigs();
        assertEquals(0x0101, configs[0].getType());
        assertArrayEquals(new byte[]{2}, configs[0].getValue());

        // Once 242 is refused, the same set command fails with subcode 12293 and status 1.
        peer.refusedOpCodes.add(242);
        HeadsetRig.Result refused = new HeadsetRig.Result();
        rig.engine.sendCmdAsync(ext, rig.engine.createCmdByType(ext, 242, new SetDeviceConfigParam(new CommonConfig[]{anc})), 2000, refused);
        assertTrue(refused.await());
        assertEquals(12293, refused.error.getSubCode());
        assertEquals(1, refused.error.getStatus());

        HeadsetRig.Result unknown = new HeadsetRig.Result();
        // A null command fails with subcode 60929, and the error is read without awaiting, so it
        // is set before sendCmdAsync returns.
        rig.engine.sendCmdAsync(ext, null, 2000, unknown);
        assertEquals(60929, unknown.error.getSubCode());
    }

    @Test
    public void aResponseToAnotherSequenceNumberLeavesTheCommandToTimeOut() throws Exception {
        HeadsetRig rig = new HeadsetRig();
        HeadsetPeer peer = peer();
        BluetoothDeviceExt ext = rig.connect(peer);
        // The peer now answers with a sequence number shifted by one, so no response matches the
        // pending command.
        peer.snOffset = 1;

        HeadsetRig.Result result = new HeadsetRig.Result();
        long start = System.currentTimeMillis();
        rig.engine.sendCmdAsync(ext, rig.engine.createCmdByType(ext, 2, null), 100, result);
        assertTrue(result.await());
        assertNull(result.command);
        assertEquals(12295, result.error.getSubCode());
        // timeouts under 500 ms count as 500, and the command is sent four times before it fails
        assertTrue(System.currentTimeMillis() - start >= 2000);
        // Four sends of 500 ms each account for the 2000 ms. The −1 discounts one opcode-2 command
        // already in the peer's log from before this send.
        assertEquals(4, peer.commands.stream().filter(p -> p.getOpCode() == 2).count() - 1);
    }

    @Test
    public void scanFindsTheFastConnectAdvertisement() {
        HeadsetRig rig = new HeadsetRig();
        HeadsetPeer peer = peer();
        BluetoothDevice bleDevice = rig.adapter.getRemoteDevice(HeadsetRig.BLE);
        ScanConfig config = new ScanConfig();
        config.setType(0);
        config.setTimeout(5000);
        // The result injected below has RSSI −60, above the −90 threshold.
        config.setRssiThreshold(-90);

        assertEquals(0, rig.engine.startScan(config));
        assertEquals(0, rig.engine.getCurrentScanStatus());
        // The engine's callback is taken from the shadow scanner and fed the peer's advertisement
        // by hand.
        ScanCallback callback = shadowOf(rig.adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        byte[] advertisement = peer.fastConnectAdvertisement();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(bleDevice, ScanRecord.parseFromBytes(advertisement), -60, 0));
        assertTrue(HeadsetRig.await(() -> !rig.events.discovered.isEmpty()));

        BluetoothDeviceExt found = rig.engine.getFoundedScanDevices().get(0);
        assertEquals(HeadsetRig.BLE, found.getBleAddress());
        assertEquals(20506, found.getProductID());
        assertTrue(found.isFastPair());
        rig.engine.stopScan();
        // The scan status is 0 while scanning and 2 after stopScan.
        assertEquals(2, rig.engine.getCurrentScanStatus());

        // Only the last 22 bytes of the advertisement are passed; they yield vendor 10007 and a
        // left battery of 80. The three-byte input below yields null.
        BleScanMessage message = rig.engine.parseMIUIFastAdvData(java.util.Arrays.copyOfRange(advertisement, advertisement.length - 22, advertisement.length));
        assertEquals(10007, message.getVendorID());
        assertEquals(80, message.getLeftBatteryInfo());
        assertNull(rig.engine.parseMIUIFastAdvData(new byte[]{0x2D, (byte) 0xFD, 2}));
    }

    @Test
    public void disconnectUnpairAndTheActiveAudioDevice() throws Exception {
        HeadsetRig rig = new HeadsetRig();
        BluetoothDeviceExt ext = rig.connect(peer());

        assertTrue(rig.engine.setActiveDeviceA2dp(ext));
        assertTrue(rig.engine.setActiveDeviceHfp(ext));
        assertEquals(ext, rig.engine.getActiveDeviceA2dp());
        assertEquals(ext, rig.engine.getActiveDeviceHfp());

        rig.engine.disconnect(ext);
        // Waits until the last recorded state is 0 before checking that no device is connected.
        assertTrue(HeadsetRig.await(() -> rig.events.connection.get(rig.events.connection.size() - 1) == 0));
        assertTrue(rig.engine.getConnectedDevice().isEmpty());

        // Marks the shadow device as bonded so that unPair has a bond to remove, then waits for
        // BOND_NONE.
        shadowOf(rig.edrDevice).setCreatedBond(true);
        rig.engine.unPair(ext);
        assertTrue(HeadsetRig.await(() -> rig.edrDevice.getBondState() == BluetoothDevice.BOND_NONE));
        assertNotNull(rig.engine.getVoiceManager());
    }
}
