/*
 * Drives one connected StandinHeadset through battery, run-info, noise-control and config
 * exchanges, and checks that each reply lands in the shared singletons ElectricLiveData,
 * RunInfoManager and DeviceConfigManager, keyed by the device's BluetoothDeviceExt. The steps
 * share one connection and run in order. Run info is cleared before the AncModeCommand check so
 * that command finds none held, and it is only requested afterwards. Replies arrive off the test
 * thread, so each read waits through StandinHeadset.await before asserting. The helper last
 * inspects what was sent by picking the newest packet of an opcode from the headset's command log.
 */
package com.xiaomi.bluetooth.functions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.functions.config.ConfigCommandSender;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.functions.config.command.AncConfig;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;
import com.xiaomi.bluetooth.functions.config.command.KeyConfig;
import com.xiaomi.bluetooth.functions.device.runinfo.ElectricInfoQuery;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.device.runinfo.vendor.AncModeCommand;
import com.xiaomi.bluetooth.functions.device.runinfo.vendor.NoiseReductionCommand;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device functions as commands to the headset: battery, run info (noise control state), noise
 * control set, key and ANC configs written and read back. Each answer lands in the part's
 * device state.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionsTest {

    @Test
    public void commandsReachTheHeadsetAndItsAnswersBecomeDeviceState() throws Exception {
        // Try-with-resources closes the DeviceServiceServer when the block ends, including when an
        // assertion fails.
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            // Three values are set here, which is why the battery info below must hold exactly
            // three voltage entries.
            headset.peer.battery = new int[]{55, 40, 90};
            // The run-info read further down must report this same value, 2.
            headset.peer.ancStatus = 2;
            HeadsetApp app = new HeadsetApp();
            XmBluetoothDeviceInfo device = app.connect(headset);

            // battery, asked as the device card asks it
            new ElectricInfoQuery().update(device).subscribe();
            // subscribe() only starts the query, and its answer reaches ElectricLiveData later, so
            // the check waits until a value exists for this device.
            assertTrue(StandinHeadset.await(() -> ElectricLiveData.getInstance().getInfo(device.getBluetoothDeviceExt()) != null));
            XmElectricInfo battery = ElectricLiveData.getInstance().getInfo(device.getBluetoothDeviceExt());
            assertEquals(3, battery.getVoltageInfos().size());

            // a low-power choice while no run info is held (as after a reconnect) is answered as
            // unsupported
            RunInfoManager.getInstance().clear(device.getBluetoothDeviceExt());
            // blockingGet waits for the command's result. Because run info was cleared just above,
            // the result must carry AncModeCommand.UNSUPPORTED_SUB_CODE as its sub code.
            DeviceCmdResult<CommandBase> unsupported = new AncModeCommand().update(device, 5).blockingGet();
            assertEquals(AncModeCommand.UNSUPPORTED_SUB_CODE, unsupported.getBaseError().getSubCode());

            // run info: the headset's noise control state
            RunInfoManager.getInstance().requestRunInfo(device.getBluetoothDeviceExt());
            // requestRunInfo stores its reply asynchronously, so wait for it before reading.
            assertTrue(StandinHeadset.await(() -> RunInfoManager.getInstance().getRunInfo(device.getBluetoothDeviceExt()) != null));
            RunResponseWrap runInfo = RunInfoManager.getInstance().getRunInfo(device.getBluetoothDeviceExt());
            assertEquals(2, runInfo.getDeviceRunInfoResponse().getAncStatus());

            // noise control set: a set-target-info command carrying vendor data type 4
            StandinHeadset.result(new NoiseReductionCommand().updateNoise(device, 1).toMaybe());
            // The log is searched from its end, so the packet checked is the most recent one with
            // opcode 8.
            BasePacket sent = last(headset.peer.commands, 8);
            // Only the last three bytes of the parameter data are compared, so whatever comes
            // before them in the packet does not affect the check.
            assertArrayEquals(new byte[]{2, 4, 1}, java.util.Arrays.copyOfRange(sent.getParamData(), sent.getParamData().length - 3, sent.getParamData().length));

            // configs: written to the headset, then read back into their typed configs
            List<ConfigResult> results = new CopyOnWriteArrayList<>();
            // The subscription for config type 11 is made before any write, so no result is
            // missed. Results arrive on another thread, hence the copy-on-write list.
            DeviceConfigManager.getInstance().register(device, 11).subscribe(results::add);
            AncConfig anc = new AncConfig();
            anc.setAncState((byte) 1);
            anc.setAncLevel((byte) 3);
            // A null base error from the write's result is the success case. The next line then
            // checks that the peer stored bytes under type 11.
            assertNull(StandinHeadset.result(new ConfigCommandSender().updateDeviceConfig(device.getBluetoothDeviceExt(), anc)).getBaseError());
            assertNotNull(headset.peer.configs.get(11));
            // Types 2 and 11 are requested while only 11 holds data. So the first result must give
            // an AncConfig with state 1 and level 3, and null for type 2.
            DeviceConfigManager.getInstance().updateDeviceConfig(device.getBluetoothDeviceExt(), new int[]{2, 11});
            assertTrue(StandinHeadset.await(() -> !results.isEmpty()));
            AncConfig readBack = (AncConfig) results.get(0).getConfigByType(11);
            assertEquals(1, readBack.getAncState());
            assertEquals(3, readBack.getAncLevel());
            assertNull(results.get(0).getConfigByType(2));

            // Once the peer holds bytes for type 2, the same request must read it back as a
            // KeyConfig. The list is cleared first so index 0 is the new result.
            headset.peer.configs.put(2, new byte[]{1, 4, 5});
            results.clear();
            DeviceConfigManager.getInstance().updateDeviceConfig(device.getBluetoothDeviceExt(), new int[]{2, 11});
            assertTrue(StandinHeadset.await(() -> !results.isEmpty()));
            assertTrue(results.get(0).getConfigByType(2) instanceof KeyConfig);
        }
    }

    /**
     * Walks backward so the latest packet with the opcode wins. Throwing AssertionError instead of
     * returning null makes a missing command fail with its opcode in the message.
     */
    private static BasePacket last(List<BasePacket> packets, int opCode) {
        for (int i = packets.size() - 1; i >= 0; i--) {
            if (packets.get(i).getOpCode() == opCode) {
                return packets.get(i);
            }
        }
        throw new AssertionError("no command " + opCode + " reached the headset");
    }
}
