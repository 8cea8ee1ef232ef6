/*
 * Checks PacketDataReader's static helpers without Bluetooth. frame turns a command into bytes
 * through toPacket and then packBasePacket. findPacketData takes a caller-owned ByteBuffer that
 * keeps partial input between calls, and returns null until a whole frame is available.
 * parseCommand fills a pending command from a response packet, or builds a new command when given
 * null. BluetoothDeviceInfo's sequence counter and CommonConfig's decode/encode round trip are
 * covered too.
 */
package com.xiaomi.aivsbluetoothsdk.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.impl.ZiMiCommandFactory;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AuthCheckCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.DataCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.DataParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.DevicePrivateDataCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.DevicePrivateDataParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiAlarmGetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmGetDeviceInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmSetVolumeParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * RCSP frames: what the phone writes for each command family, and how device frames are read back
 * into commands, including frames split over reads, noise and malformed frames.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketDataReaderTest {

    /**
     * Narrows each int to its low 8 bits, so values such as 0xFE can be written without casts;
     * 0x1FE would give 0xFE as well.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    private static byte[] frame(CommandBase command, int type) {
        // type goes to toPacket; all four frames in the first test use TYPE_COMMAND.
        return PacketDataReader.packBasePacket(PacketDataReader.toPacket(command, type));
    }

    @Test
    public void commandFramesOfEachFamily() {
        GetTargetInfoCmd targetInfo = new GetTargetInfoCmd(new GetTargetInfoParam(-1));
        // Each sequence number is fixed before framing; the values set (7, 1, 3, 9) each appear as
        // a byte in the matching expected frame.
        targetInfo.setOpCodeSn(7);
        // All expected frames share the same first three bytes and last byte; only the middle
        // differs per family.
        assertArrayEquals(bytes(0xFE, 0xDC, 0xBA, 0xC0, 0x02, 0x00, 0x05, 0x07, 0xFF, 0xFF, 0xFF, 0xFF, 0xEF),
                frame(targetInfo, BasePacket.TYPE_COMMAND));

        DataParam data = new DataParam(bytes(0x11, 0x22));
        // Opcode 50 set on the parameter appears right after the sequence number, ahead of the two
        // payload bytes.
        data.setXmOpCode(50);
        DataCmd dataCmd = new DataCmd(data);
        dataCmd.setOpCodeSn(1);
        assertArrayEquals(bytes(0xFE, 0xDC, 0xBA, 0x80, 0x01, 0x00, 0x04, 0x01, 50, 0x11, 0x22, 0xEF),
                frame(dataCmd, BasePacket.TYPE_COMMAND));

        DevicePrivateDataCmd privateData = new DevicePrivateDataCmd(new DevicePrivateDataParam(-1));
        privateData.setOpCodeSn(3);
        assertArrayEquals(bytes(0xFE, 0xDC, 0xBA, 0xC0, 0xF0, 0x00, 0x06, 0x03, 0x01, 0xFF, 0xFF, 0xFF, 0xFF, 0xEF),
                frame(privateData, BasePacket.TYPE_COMMAND));

        // An ext built from nulls is enough: its ids 0x5A4D and 0xEA01 appear high byte first in
        // the expected frame, followed by 17, 1, 20 from type and parameter.
        BluetoothDeviceExt ext = new BluetoothDeviceExt(null, null);
        ext.setVendorID(0x5A4D);
        ext.setProductID(0xEA01);
        CommandBase vendor = ZiMiCommandFactory.createCommand(new BluetoothDeviceInfo(ext), 17,
                new ZiMiAlarmSetVolumeParam(1, 20));
        vendor.setOpCodeSn(9);
        assertArrayEquals(bytes(0xFE, 0xDC, 0xBA, 0xC0, 0xF1, 0x00, 0x08, 0x09, 0x5A, 0x4D, 0xEA, 0x01, 17, 1, 20, 0xEF),
                frame(vendor, BasePacket.TYPE_COMMAND));
    }

    @Test
    public void sequenceNumbersRunFrom0To255AndWrap() {
        // No starting value is assumed; the loop advances the counter until it reports 255.
        BluetoothDeviceInfo info = new BluetoothDeviceInfo(new BluetoothDeviceExt(null, null));
        int sn;
        int calls = 0;
        do {
            sn = info.nextSequence();
            // Every value must lie in 0..255; after 300 calls without 255 the loop stops and the
            // assertion below fails.
            assertTrue(sn >= 0 && sn <= 255);
        } while (sn != 255 && ++calls < 300);
        assertEquals(255, sn);
        // After 255 the counter wraps to 0, then 1.
        assertEquals(0, info.nextSequence());
        assertEquals(1, info.nextSequence());
    }

    @Test
    public void responsesAreReadIntoTheirCommands() {
        // One buffer serves both responses below, so the first read must not leave bytes that
        // would join the second frame.
        ByteBuffer buffer = ByteBuffer.allocate(4096);
        GetTargetInfoCmd pending = new GetTargetInfoCmd(new GetTargetInfoParam(-1));
        // parseCommand fills this pending object, whose sequence number matches the response's.
        pending.setOpCodeSn(4);
        // status 0, sn 4, attributes: version code 0x0102, vid/pid 2717/34BC, battery 80
        byte[] response = bytes(0xFE, 0xDC, 0xBA, 0x00, 0x02, 0x00, 0x0F, 0x00, 0x04,
                3, 1, 0x01, 0x02, 5, 3, 0x27, 0x17, 0x34, 0xBC, 2, 0, 80, 0xEF);
        ArrayList<BasePacket> packets = PacketDataReader.findPacketData(buffer, response);
        GetTargetInfoCmd parsed = (GetTargetInfoCmd) PacketDataReader.parseCommand(pending, packets.get(0));
        assertEquals(0x0102, parsed.getResponse().getVersionCode());
        // Read high byte first, 0x2717 is 10007 and 0x34BC is 13500.
        assertEquals(10007, parsed.getResponse().getVendorID());
        assertEquals(13500, parsed.getResponse().getProductID());
        assertEquals(80, parsed.getResponse().getQuantity());

        // The ids given here match the 0x5A, 0x4D, 0xEA, 0x01 bytes in the response.
        ZiMiAlarmGetDeviceInfoCmd zimi = new ZiMiAlarmGetDeviceInfoCmd(new ZiMiAlarmGetDeviceInfoParam(-1), 0x5A4D, 0xEA01);
        byte[] vendorResponse = bytes(0xFE, 0xDC, 0xBA, 0x00, 0xF1, 0x00, 0x0D, 0x02, 0x06,
                0x5A, 0x4D, 0xEA, 0x01, 0x01, 2, 14, 3, 2, 1, 4, 0xEF);
        CommandBase failed = PacketDataReader.parseCommand(zimi, PacketDataReader.findPacketData(buffer, vendorResponse).get(0));
        // Even with status 2 the response is parsed: EQ mode and alarm count are filled, while
        // time format stays -1.
        assertEquals(2, failed.getStatus());
        assertEquals(3, ((ZiMiAlarmGetDeviceInfoCmd) failed).getResponse().getEqMode());
        assertEquals(4, ((ZiMiAlarmGetDeviceInfoCmd) failed).getResponse().getAlarmCount());
        assertEquals(-1, ((ZiMiAlarmGetDeviceInfoCmd) failed).getResponse().getTimeFormat());
    }

    @Test
    public void deviceCommandsSplitFramesNoiseAndMalformedFrames() {
        ByteBuffer buffer = ByteBuffer.allocate(4096);
        byte[] authCheck = bytes(0xFE, 0xDC, 0xBA, 0xC0, 0x50, 0x00, 0x05, 0x21, 0x01, 0xAA, 0xBB, 0xCC, 0xEF);
        // broken lacks the final 0xEF byte the other frames end with.
        byte[] broken = bytes(0xFE, 0xDC, 0xBA, 0x80, 0x09, 0x00, 0x01, 0x05, 0x00);
        // authCheck's 13 bytes are split into reads of 6 and 7 to model a frame arriving in two
        // pieces.
        byte[] first = new byte[6];
        byte[] rest = new byte[authCheck.length - 6];
        System.arraycopy(authCheck, 0, first, 0, 6);
        System.arraycopy(authCheck, 6, rest, 0, rest.length);

        assertNull(PacketDataReader.findPacketData(buffer, bytes(0x55, 0x66)));
        // Noise and the broken frame go in first, yet the split frame still parses after them, so
        // neither may block the buffered prefix.
        assertNull(PacketDataReader.findPacketData(buffer, broken));
        // The first 6 bytes alone are not a frame; they wait in buffer until rest arrives.
        assertNull(PacketDataReader.findPacketData(buffer, first));
        ArrayList<BasePacket> packets = PacketDataReader.findPacketData(buffer, rest);
        assertEquals(1, packets.size());
        BasePacket packet = packets.get(0);
        assertEquals(1, packet.getHasResponse());

        // With no pending command, parseCommand builds one from the packet: an AuthCheckCmd
        // carrying sequence 0x21 and the three parameter bytes.
        CommandBase command = PacketDataReader.parseCommand(null, packet);
        assertTrue(command instanceof AuthCheckCmd);
        assertEquals(0x21, command.getOpCodeSn());
        assertArrayEquals(bytes(0xAA, 0xBB, 0xCC), ((AuthCheckCmd) command).getParam().getRandomFactor());
        // After a complete frame the buffer is back at position 0, so nothing carries over to the
        // next read.
        assertEquals(0, buffer.position());
    }

    @Test
    public void configEntriesWithoutValueKeepTheirType() {
        // an entry with no value (length 2, type 0x0101) followed by one with a one-byte value
        CommonConfig[] configs = CommonConfig.PARSER.decode(bytes(2, 0x01, 0x01, 3, 0x01, 0x02, 5));
        assertEquals(2, configs.length);
        assertEquals(0x0101, configs[0].getType());
        // The entry without a value gets an empty array rather than null.
        assertEquals(0, configs[0].getValue().length);
        assertEquals(0x0102, configs[1].getType());
        assertArrayEquals(bytes(5), configs[1].getValue());
        // encode reproduces the input exactly, so the zero-length entry survives a round trip.
        assertArrayEquals(bytes(2, 0x01, 0x01, 3, 0x01, 0x02, 5), CommonConfig.PARSER.encode(configs));
    }
}
