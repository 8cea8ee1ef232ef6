/*
 * Connects HeadsetRig to HeadsetPeer instances that differ only in vendor and product id, then
 * drives each vendor's commands by numeric type through createCmdByType and sendCmdAsync. send
 * performs one round trip, failing the test on timeout or error, and returns the command so
 * callers can cast it and read its typed response. The peer keeps the state set commands change,
 * so a later get-info command shows what an earlier one wrote. The last test checks a response's
 * raw bytes without an engine.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.NotifyClassicBluetoothWakeUpCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.DeviceBluetoothNotifyResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.command.AI2000GetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param.AI2000SetFMParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.command.OneMoreGetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param.OneMoreConfigAutoPlayParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiAlarmGetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiAlarmGetNextAlarmIdCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmCreateAlarmParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmGetAlarmsParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmSetVolumeParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetEqModeParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetAlarmsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.headset.HeadsetPeer;

/**
 * Vendor command sets against stand-in headsets of each vendor: ZiMi (alarm clock and earbuds),
 * AI2000 (car FM transmitter), OneMore, and the JieLi S18 custom opcode.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorCommandTest {

    /**
     * Both addresses come from HeadsetRig; only the ids vary, and they are what separate one
     * vendor's headset from another here.
     */
    private static HeadsetPeer peer(int vendorId, int productId) {
        HeadsetPeer peer = new HeadsetPeer(HeadsetRig.EDR, HeadsetRig.BLE);
        peer.vendorId = vendorId;
        peer.productId = productId;
        return peer;
    }

    /** Sends a vendor command by type and returns it with its response. */
    private static CommandBase send(HeadsetRig rig, BluetoothDeviceExt ext, int type, BaseParam param) {
        HeadsetRig.Result result = new HeadsetRig.Result();
        rig.engine.sendCmdAsync(ext, rig.engine.createCmdByType(ext, type, true, param), 1000, result);
        // Result.await returns false if no callback fires, failing here; a recorded error then
        // fails the next assert with its text as message.
        assertTrue(result.await());
        assertNull(String.valueOf(result.error), result.error);
        return result.command;
    }

    @Test
    public void zimiAlarmClockAndEarbudSettings() throws Exception {
        HeadsetRig rig = new HeadsetRig();
        // 23117 and 59905 are 0x5A4D and 0xEA01, the ids PacketDataReaderTest writes into ZiMi
        // frames.
        HeadsetPeer peer = peer(23117, 59905);
        BluetoothDeviceExt ext = rig.connect(peer);

        send(rig, ext, 17, new ZiMiAlarmSetVolumeParam(1, 20));
        // The peer stores parameter bytes by type, so entry 17 reads back as {1, 20}.
        assertArrayEquals(new byte[]{1, 20}, peer.vendorSettings.get(17));
        send(rig, ext, 83, new ZiMiTwsSetEqModeParam(3));

        // The id the peer hands out is put into the create parameter, so the listing below can be
        // matched on it.
        int id = ((ZiMiAlarmGetNextAlarmIdCmd) send(rig, ext, 3, null)).getResponse().getAlarmId();
        ZiMiAlarm alarm = new ZiMiAlarm();
        alarm.setAlarmHour(7);
        alarm.setAlarmMinute(30);
        ZiMiAlarmCreateAlarmParam create = new ZiMiAlarmCreateAlarmParam(alarm);
        create.getZiMiAlarm().setAlarmID(id);
        send(rig, ext, 4, create);

        ZiMiAlarmGetAlarmsResponse alarms = (ZiMiAlarmGetAlarmsResponse)
                ((VendorCmdWithResponse) send(rig, ext, 2, new ZiMiAlarmGetAlarmsParam(0, 10))).getResponse();
        // Exactly one alarm must come back: the one just created, with that id and minute 30.
        assertEquals(1, alarms.getNumber());
        assertEquals(id, alarms.getalarmList().get(0).getAlarmID());
        assertEquals(30, alarms.getalarmList().get(0).getAlarmMinute());

        ZiMiAlarmGetDeviceInfoCmd info = (ZiMiAlarmGetDeviceInfoCmd) send(rig, ext, 1, null);
        // Device info reflects both earlier steps: one alarm created and EQ mode 3 set through
        // type 83.
        assertEquals(1, info.getResponse().getAlarmCount());
        assertEquals(3, info.getResponse().getEqMode());
        // An unmapped type, 99, yields null instead of a command.
        assertNull(rig.engine.createCmdByType(ext, 99, true, null));
    }

    @Test
    public void ai2000FmTransmitter() throws Exception {
        HeadsetRig rig = new HeadsetRig();
        HeadsetPeer peer = peer(1494, 8452);
        BluetoothDeviceExt ext = rig.connect(peer);

        send(rig, ext, 2, new AI2000SetFMParam(1021));
        // The frequency 1021 set through type 2 must come back from get-info type 1.
        assertEquals(1021, ((AI2000GetDeviceInfoCmd) send(rig, ext, 1, null)).getResponse().getFMFreq());
    }

    @Test
    public void oneMoreAutoPlay() throws Exception {
        HeadsetRig rig = new HeadsetRig();
        // Vendor 10007 is 0x2717, the same vendor as the S18 peer below, with a different product.
        BluetoothDeviceExt ext = rig.connect(peer(10007, 20506));

        send(rig, ext, 2, new OneMoreConfigAutoPlayParam(1));
        assertEquals(1, ((OneMoreGetDeviceInfoCmd) send(rig, ext, 1, null)).getResponse().getbAutoPlay());
    }

    @Test
    public void s18ConnectsAndTalksThroughTheJieLiCustomOpcode() throws Exception {
        HeadsetRig rig = new HeadsetRig();
        // 10007 and 13500 are 0x2717 and 0x34BC, the ids carried in the target-info response in
        // PacketDataReaderTest.
        HeadsetPeer peer = peer(10007, 13500);
        BluetoothDeviceExt ext = rig.connect(peer);
        // During connect the peer must have received opcode 240 (0xF0, the opcode byte
        // DevicePrivateDataCmd writes in PacketDataReaderTest) with first parameter byte 1.
        assertTrue(peer.commands.stream().anyMatch(p -> p.getOpCode() == 240 && p.getParamData()[0] == 1));

        HeadsetRig.Result wakeUp = new HeadsetRig.Result();
        // This overload takes no boolean; type 11 must produce the wake-up command for this
        // device.
        CommandBase command = rig.engine.createCmdByType(ext, 11, null);
        assertTrue(command instanceof NotifyClassicBluetoothWakeUpCmd);
        rig.engine.sendCmdAsync(ext, command, 1000, wakeUp);
        assertTrue(wakeUp.await());
        assertEquals(3, ((NotifyClassicBluetoothWakeUpCmd) wakeUp.command).getResponse().getCustomOpCode());
    }

    @Test
    public void s18LowPowerAcknowledgementStartsWithCustomOpcode5() {
        // Built directly, with no rig: for argument 1 the raw bytes are {5, 1}.
        assertArrayEquals(new byte[]{5, 1}, new DeviceBluetoothNotifyResponse(1).getRawData());
    }
}
