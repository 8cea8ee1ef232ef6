/*
 * Converts between commands and RCSP frames in both directions, using static methods and no state
 * of its own. When sending, toPacket copies a command's opcode, sequence number, param or response
 * payload and vendor fields into a BasePacket and test-packs it. packBasePacket then writes that
 * packet as bytes, using readData for the payload and its sub-header. When receiving,
 * findPacketData joins reads in a caller-owned ByteBuffer, locked on that buffer, and cuts out
 * frames that parseFrame turns into packets. parseCommand then turns each packet into a command,
 * either attached to a pending one or built new for requests the device sends.
 */
package com.xiaomi.aivsbluetoothsdk.protocol;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AuthCheckCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AuthSendCalcResultCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.CancelSpeechCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.DeviceNotifyOpCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.FirmwareUpdateStatusCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.NotifyDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.ReportDeviceStatusCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.ReportEdrStatusCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.StartSpeechCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.StopSpeechCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.TtsRequestCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthCheckParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthSendCalcResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.DeviceNotifyOpParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportEdrStatusParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.StartSpeechParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.TtsRequestParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.FirmwareUpdateStatusResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * RCSP framing. A frame is
 * <pre>
 *   FE DC BA | flag | opCode | length (2, big-endian) | body | EF
 *   flag: 0x80 command (else response), 0x40 response wanted, low 4 bits target app
 *   body: command  = sn, payload
 *         response = status, sn, payload
 *   payload: opcode 1 (data)     = xm opcode, data
 *            opcode 241 (vendor) = vendor id (2), product id (2), custom opcode, data
 *            other opcodes       = data
 * </pre>
 * length counts the body. Received bytes are collected in a buffer per link so frames split over
 * several reads are joined; bytes before a frame start and frames without the end byte are dropped.
 */
public class PacketDataReader {
    private static final String TAG = "PacketDataReader";
    private static final byte[] PREFIX = {(byte) 0xFE, (byte) 0xDC, (byte) 0xBA};
    private static final byte END = (byte) 0xEF;
    /**
     * Three prefix bytes, flag, opcode and two length bytes: 3 + 1 + 1 + 2 = 7.
     */
    private static final int HEADER_LEN = 7;
    private static final int FLAG_COMMAND = 0x80;
    private static final int FLAG_HAS_RESPONSE = 0x40;
    private static final int OP_DATA = 1;
    private static final int OP_VENDOR = 241;
    /**
     * Vendor id (2) + product id (2) + custom opcode (1).
     */
    private static final int VENDOR_HEADER_LEN = 5;
    /**
     * The largest value the two-byte length field can hold.
     */
    private static final int MAX_BODY = 0xFFFF;

    /**
     * The whole frame of a packet, or null when it cannot be written (bad type or opcode, payload
     * too long, vendor or data header out of range).
     */
    public static byte[] packBasePacket(BasePacket packet) {
        // Every field is written as one byte, and the target app shares the flag byte's low four
        // bits. Out-of-range values would wrap silently when cast, so they are rejected instead.
        if (packet == null || (packet.getType() != BasePacket.TYPE_COMMAND && packet.getType() != BasePacket.TYPE_RESPONSE)
                || packet.getOpCode() < 0 || packet.getOpCode() > 0xFF || packet.getOpCodeSn() < 0 || packet.getOpCodeSn() > 0xFF
                || packet.getTargetApp() < 0 || packet.getTargetApp() > 0x0F) {
            return null;
        }
        byte[] payload = readData(packet);
        if (payload == null) {
            return null;
        }
        boolean command = packet.getType() == BasePacket.TYPE_COMMAND;
        // A command body adds the sequence number to the payload; a response body adds status and
        // sequence number. For example, a command with a 3-byte payload has bodyLen 4, and the
        // frame is 7 + 4 + 1 = 12 bytes.
        int bodyLen = payload.length + (command ? 1 : 2);
        if (bodyLen > MAX_BODY) {
            return null;
        }
        ByteBuffer out = ByteBuffer.allocate(HEADER_LEN + bodyLen + 1);
        out.put(PREFIX);
        // For example, a command that wants a response for target app 2 gives 0x80 | 0x40 | 0x02 =
        // 0xC2.
        int flag = (command ? FLAG_COMMAND : 0) | (packet.getHasResponse() == 1 ? FLAG_HAS_RESPONSE : 0) | packet.getTargetApp();
        // ByteBuffer writes big-endian by default. The earlier MAX_BODY check keeps bodyLen within
        // 16 bits, so the short cast loses nothing.
        out.put((byte) flag).put((byte) packet.getOpCode()).putShort((short) bodyLen);
        if (!command) {
            // Only responses carry a status byte, and it comes before the sequence number.
            out.put((byte) packet.getStatus());
        }
        out.put((byte) packet.getOpCodeSn()).put(payload).put(END);
        return out.array();
    }

    /**
     * The payload of a packet (sub-header of data and vendor opcodes included), or null when a
     * sub-header field is out of range.
     */
    public static byte[] readData(BasePacket packet) {
        // Null param data counts as an empty payload, so a packet with no data still packs.
        byte[] data = packet.getParamData() == null ? new byte[0] : packet.getParamData();
        if (packet.getOpCode() == OP_DATA) {
            if (packet.getXmOpCode() < 0 || packet.getXmOpCode() > 0xFF) {
                return null;
            }
            // For the data opcode, the xm opcode byte leads the payload.
            return ByteBuffer.allocate(1 + data.length).put((byte) packet.getXmOpCode()).put(data).array();
        }
        if (packet.getOpCode() == OP_VENDOR) {
            if (packet.getVendorID() < 0 || packet.getVendorID() > 0xFFFF || packet.getProductID() < 0
                    || packet.getProductID() > 0xFFFF || packet.getCustomOpCode() < 0 || packet.getCustomOpCode() > 0xFF) {
                return null;
            }
            // For example, vendor 0x0102, product 0x0304 and custom opcode 0x0C give the bytes 01
            // 02 03 04 0C, followed by the data.
            return ByteBuffer.allocate(VENDOR_HEADER_LEN + data.length).putShort((short) packet.getVendorID())
                    .putShort((short) packet.getProductID()).put((byte) packet.getCustomOpCode()).put(data).array();
        }
        // For other opcodes the packet's own array is returned, not a copy.
        return data;
    }

    /**
     * Adds received bytes to the link's buffer and takes out every complete frame. Returns null
     * when no frame is complete yet.
     */
    public static ArrayList<BasePacket> findPacketData(ByteBuffer buffer, byte[] data) {
        // Null input returns null without touching the buffer.
        if (buffer == null || data == null) {
            return null;
        }
        byte[] bytes;
        // Locking on the buffer keeps two reads for the same link from mixing their bytes. Between
        // calls, the buffer's position marks the end of the kept bytes.
        synchronized (buffer) {
            // When the new bytes do not fit, the kept bytes are discarded first. A read larger
            // than the whole buffer is dropped as well, leaving the buffer empty.
            if (data.length > buffer.remaining()) {
                XLog.w(TAG, "receive buffer overflow, drop " + buffer.position() + " buffered bytes");
                buffer.clear();
                if (data.length > buffer.capacity()) {
                    return null;
                }
            }
            buffer.put(data);
            // All kept bytes plus the new ones are copied into an array and the buffer is cleared;
            // what is left over is written back after the scan.
            bytes = new byte[buffer.position()];
            buffer.flip();
            buffer.get(bytes);
            buffer.clear();
            ArrayList<BasePacket> packets = new ArrayList<>();
            int pos = 0;
            while (true) {
                // Each pass either takes a frame, steps one byte past a rejected start, or stops
                // with pos marking the first byte to keep.
                int start = indexOfPrefix(bytes, pos);
                if (start < 0) {
                    // keep a tail that may be the beginning of the next prefix
                    pos = Math.max(pos, bytes.length - (PREFIX.length - 1));
                    // For example, 10 bytes with no prefix keep the last two, from index 8, unless
                    // pos is already further on.
                    break;
                }
                // The header is not complete yet, so everything from the prefix is kept until more
                // bytes arrive.
                if (bytes.length - start < HEADER_LEN) {
                    pos = start;
                    break;
                }
                // The two length bytes are read in header order, the same order putShort writes
                // them.
                int bodyLen = CHexConver.bytesToInt(bytes[start + 5], bytes[start + 6]);
                // For example, bodyLen 4 gives a 12-byte frame.
                int frameLen = HEADER_LEN + bodyLen + 1;
                // A frame longer than the buffer could never be completed in it. It is treated as
                // a false prefix so that scanning moves on instead of waiting for it.
                if (frameLen > buffer.capacity()) {
                    pos = start + 1;
                    continue;
                }
                // The frame is incomplete, so it is kept from its prefix and completed on a later
                // call.
                if (bytes.length - start < frameLen) {
                    pos = start;
                    break;
                }
                // The last byte must be the end marker, and parseFrame can still reject a body
                // that is too short for its headers.
                BasePacket packet = bytes[start + frameLen - 1] == END ? parseFrame(bytes, start, bodyLen) : null;
                if (packet == null) {
                    XLog.w(TAG, "drop malformed frame at " + start + ": " + CHexConver.byte2HexStr(bytes, bytes.length));
                    // Moving one byte ahead, rather than past the whole frame, lets a real prefix
                    // inside the rejected bytes still be found.
                    pos = start + 1;
                    continue;
                }
                packets.add(packet);
                pos = start + frameLen;
            }
            // The leftover always fits, because it is part of bytes, which came out of this
            // buffer.
            buffer.put(bytes, pos, bytes.length - pos);
            // A call that finds no frame returns null, never an empty list.
            return packets.isEmpty() ? null : packets;
        }
    }

    /**
     * Same as findPacketData; the auth check uses it with its own buffer.
     */
    public static ArrayList<BasePacket> parsePackets(ByteBuffer buffer, byte[] data) {
        return findPacketData(buffer, data);
    }

    private static int indexOfPrefix(byte[] bytes, int from) {
        // The loop stops where three bytes no longer fit, and a negative start is clamped to 0.
        for (int i = Math.max(from, 0); i + PREFIX.length <= bytes.length; i++) {
            if (bytes[i] == PREFIX[0] && bytes[i + 1] == PREFIX[1] && bytes[i + 2] == PREFIX[2]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The caller has already checked that the whole frame is present and ends with the end marker.
     * This method returns null only when the body is too short for its sequence number, status or
     * sub-header.
     */
    private static BasePacket parseFrame(byte[] bytes, int start, int bodyLen) {
        int flag = bytes[start + 3] & 0xFF;
        boolean command = (flag & FLAG_COMMAND) != 0;
        int pos = start + HEADER_LEN;
        int end = pos + bodyLen;
        // The smallest body is the sequence number (1 byte) for a command, or status plus sequence
        // number (2 bytes) for a response.
        if (bodyLen < (command ? 1 : 2)) {
            return null;
        }
        BasePacket packet = new BasePacket();
        packet.setType(command ? BasePacket.TYPE_COMMAND : BasePacket.TYPE_RESPONSE);
        packet.setHasResponse((flag & FLAG_HAS_RESPONSE) != 0 ? 1 : 0);
        // Only the low four bits are the target app; bits 4 and 5 of the flag are not read.
        packet.setTargetApp(flag & 0x0F);
        packet.setOpCode(bytes[start + 4] & 0xFF);
        if (!command) {
            packet.setStatus(bytes[pos++] & 0xFF);
        }
        packet.setOpCodeSn(bytes[pos++] & 0xFF);
        // The sub-headers of the data and vendor opcodes are consumed here, so the param data
        // holds only what follows them.
        if (packet.getOpCode() == OP_DATA) {
            if (end - pos < 1) {
                return null;
            }
            packet.setXmOpCode(bytes[pos++] & 0xFF);
        } else if (packet.getOpCode() == OP_VENDOR) {
            if (end - pos < VENDOR_HEADER_LEN) {
                return null;
            }
            packet.setVendorID(CHexConver.bytesToInt(bytes[pos], bytes[pos + 1]));
            packet.setProductID(CHexConver.bytesToInt(bytes[pos + 2], bytes[pos + 3]));
            packet.setCustomOpCode(bytes[pos + 4] & 0xFF);
            pos += VENDOR_HEADER_LEN;
        }
        byte[] data = new byte[end - pos];
        System.arraycopy(bytes, pos, data, 0, data.length);
        // An empty payload is stored as null, the reverse of readData, which treats null as empty.
        packet.setParamData(data.length == 0 ? null : data);
        return packet;
    }

    /**
     * The packet of a command: type 1 for a command to send (the response flag follows the
     * command's type), 0 for the response to a command the device sent (status and response
     * payload). Null when the parameter or response cannot be encoded.
     */
    public static BasePacket toPacket(CommandBase command, int type) {
        if (command == null) {
            return null;
        }
        try {
            BasePacket packet = new BasePacket();
            packet.setType(type);
            packet.setOpCode(command.getOpCode());
            packet.setOpCodeSn(command.getOpCodeSn());
            packet.setTargetApp(command.getTargetApp());
            packet.setCommandBase(command);
            BaseParam param = paramOf(command);
            if (type == BasePacket.TYPE_COMMAND) {
                // The response-wanted flag follows the command's own hasResponse.
                packet.setHasResponse(command.hasResponse() ? 1 : 0);
                if (param != null) {
                    packet.setParamData(param.getParamData());
                    packet.setXmOpCode(param.getXmOpCode());
                } else if (command.getOpCode() == OP_DATA || command.getOpCode() == OP_VENDOR) {
                    return null;
                }
            } else {
                packet.setStatus(command.getStatus());
                CommonResponse response = responseOf(command);
                if (response != null) {
                    packet.setParamData(response.getRawData());
                    packet.setXmOpCode(response.getXmOpCode());
                } else if (param != null && command.getOpCode() == 240) {
                    packet.setParamData(param.getParamData());
                }
            }
            // The vendor header always comes from a VendorCommonParam, for a command and for a
            // response alike.
            if (command.getOpCode() == OP_VENDOR) {
                if (!(param instanceof VendorCommonParam)) {
                    return null;
                }
                VendorCommonParam vendorParam = (VendorCommonParam) param;
                packet.setVendorID(vendorParam.getVendorID());
                packet.setProductID(vendorParam.getProductID());
                packet.setCustomOpCode(vendorParam.getCustomOp());
            }
            // Packing once up front proves every field is in range. The packet, not the bytes, is
            // returned, so packing happens again when it is sent.
            return packBasePacket(packet) == null ? null : packet;
        } catch (RuntimeException e) {
            XLog.e(TAG, "toPacket: cannot encode " + command, e);
            return null;
        }
    }

    /**
     * The combined param-and-response type is checked first, then the param-only type; other
     * commands have no param.
     */
    private static BaseParam paramOf(CommandBase command) {
        if (command instanceof CommandWithParamAndResponse) {
            return ((CommandWithParamAndResponse<?>) command).getParam();
        }
        if (command instanceof CommandWithParam) {
            return ((CommandWithParam<?>) command).getParam();
        }
        return null;
    }

    private static CommonResponse responseOf(CommandBase command) {
        if (command instanceof CommandWithResponse) {
            return ((CommandWithResponse) command).getResponse();
        }
        return null;
    }

    /**
     * The command of a received packet. With the pending command a response belongs to, the
     * response is attached to it with the device's status and sequence number; a command the
     * device sends is built as its typed command when the SDK knows the opcode. Null when the
     * packet cannot be read.
     */
    public static CommandBase parseCommand(CommandBase pending, BasePacket packet) {
        if (packet == null) {
            return null;
        }
        try {
            CommandBase command = null;
            // A vendor packet goes to the vendor converter when there is no pending command or the
            // pending one is a vendor command. An unrequested command from the device is built
            // from its opcode.
            if (packet.getOpCode() == OP_VENDOR && (pending == null || pending instanceof VendorCmdWithResponse)) {
                command = ExtendCmdConverter.convertToVendorExtendCmd(pending, packet);
            } else if (pending == null && packet.getType() == BasePacket.TYPE_COMMAND) {
                command = createReceivedCommand(packet);
            }
            // Anything not built above, including unknown opcodes, falls back to the general
            // converter.
            if (command == null) {
                command = ExtendCmdConverter.convertToCommand(pending, packet);
            }
            if (command != null) {
                // The packet's sequence number and status replace whatever the converter set.
                command.setOpCodeSn(packet.getOpCodeSn());
                command.setStatus(packet.getStatus());
            }
            return command;
        } catch (RuntimeException e) {
            XLog.e(TAG, "parseCommand: cannot read " + packet, e);
            return null;
        }
    }

    private static CommandBase createReceivedCommand(BasePacket packet) {
        // Null data becomes an empty array, so every param parser below gets an array.
        byte[] data = packet.getParamData() == null ? new byte[0] : packet.getParamData();
        CommandBase command;
        switch (packet.getOpCode()) {
            case 2:
                command = new GetTargetInfoCmd(parsed(new GetTargetInfoParam(), data));
                break;
            case 7:
                command = new ReportEdrStatusCmd(parsed(new ReportEdrStatusParam(), data));
                break;
            case 13:
                command = new DeviceNotifyOpCmd(parsed(new DeviceNotifyOpParam(), data));
                break;
            case 14:
                ReportDeviceStatusParam statusParam = new ReportDeviceStatusParam();
                // Opcode 14 stores the raw bytes in its param instead of parsing them.
                statusParam.setParamData(data);
                command = new ReportDeviceStatusCmd(statusParam);
                break;
            case 50:
                command = new TtsRequestCmd(parsed(new TtsRequestParam(), data));
                break;
            case 80:
                command = new AuthCheckCmd(parsed(new AuthCheckParam(), data));
                break;
            case 81:
                command = new AuthSendCalcResultCmd(parsed(new AuthSendCalcResultParam(), data));
                break;
            case 208:
                command = new StartSpeechCmd(parsed(new StartSpeechParam(), data));
                break;
            case 209:
                // Opcodes 209 and 210 take no param, so their payload is ignored.
                command = new StopSpeechCmd();
                break;
            case 210:
                command = new CancelSpeechCmd();
                break;
            case 230:
                // Opcode 230's payload is carried as a response, not a param.
                FirmwareUpdateStatusCmd statusCmd = new FirmwareUpdateStatusCmd();
                FirmwareUpdateStatusResponse response = new FirmwareUpdateStatusResponse();
                response.setRawData(data);
                statusCmd.setResponse(response);
                command = statusCmd;
                break;
            case 244:
                command = new NotifyDeviceConfigCmd(parsed(new NotifyDeviceConfigParam(), data));
                break;
            default:
                // An unknown opcode returns null, so parseCommand tries
                // ExtendCmdConverter.convertToCommand instead.
                return null;
        }
        return command;
    }

    /**
     * Parses data into the given param and returns that same object, so it can be built inside a
     * constructor call.
     */
    private static <P extends BaseParam> P parsed(P param, byte[] data) {
        param.parsePacket(data);
        return param;
    }
}
