// Stand-in for a Bluetooth headset (the device side of the RCSP link). Not the project's code: a
// plain peer that answers the phone's packets the way headset firmware does, from the requests it
// gets and its own state (identity, battery, settings, alarms), for tests and tries under
// Robolectric's Bluetooth shadows (socket or GATT).
package standin.headset;

import com.xiaomi.aivsbluetoothsdk.protocol.PacketDataReader;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HeadsetPeer {
    /** Where the peer's bytes go (the phone's side of the socket, or a GATT notification). */
    public interface Link {
        void send(byte[] data);
    }

    /** The stand-in secret, the same as stubs/native/xm_bluetooth. */
    public static final byte[] STANDIN_KEY = "xm-rcsp-standin!".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] PASS = {2, 'p', 'a', 's', 's'};

    public int vendorId = 10007;
    public int productId = 20506;
    public String name = "Standin Buds";
    public String edrAddress;
    public String bleAddress;
    public int versionCode = 0x0102;
    public String versionName = "1.0.2";
    /** 0 Speex, 1 Opus. */
    public int codecType = 1;
    public int powerMode;
    public int edrStatus = 1;
    public int ancStatus;
    public int autoPlay;
    public int[] battery = {80, 75, 60};
    public int fmFrequency = 875;
    /** Added to the sequence number of each response (a faulty headset answers another request). */
    public int snOffset;
    /** Opcodes the peer does not answer (to let a request time out). */
    public final Set<Integer> silentOpCodes = new HashSet<>();
    /** Opcodes the peer refuses (answered with status 1, as while it is busy updating). */
    public final Set<Integer> refusedOpCodes = new HashSet<>();
    /** Every command the phone sent, and every response the phone gave to the peer's commands. */
    public final List<BasePacket> commands = new ArrayList<>();
    public final List<BasePacket> responses = new ArrayList<>();
    public final Map<Integer, byte[]> configs = new TreeMap<>();
    /** ZiMi and other vendor settings by custom opcode: the last value written. */
    public final Map<Integer, byte[]> vendorSettings = new LinkedHashMap<>();
    /** Run-info vendor records by type (the phone's set run info writes them). */
    public final Map<Integer, byte[]> runVendorData = new TreeMap<>();
    public final List<ZiMiAlarm> alarms = new ArrayList<>();
    /**
     * Firmware update: the size of the image the headset expects, its block size, where it
     * resumes (the offset of an earlier, interrupted transfer) and whether blocks carry a CRC32.
     * The image received so far and the offsets of the blocks as they came are kept for the test.
     * The inquiry is answered with otaCanUpdate: 3 can update in place (dual bank), 1 cannot
     * (0, a single-bank headset rebooting into its loader first, is not played by this peer).
     */
    public int otaImageSize;
    public int otaBlockSize = 512;
    public int otaResumeOffset;
    public boolean otaCrc32;
    public int otaCanUpdate = 3;
    public byte[] otaImage;
    public byte[] otaHeader;
    public final List<Integer> otaBlockOffsets = new ArrayList<>();
    public boolean otaMode;
    public boolean rebooted;
    private int otaNextOffset;

    private final byte[] key;
    private final SecureRandom random = new SecureRandom();
    private final ByteBuffer buffer = ByteBuffer.allocate(4096);
    private Link link;
    private boolean authenticated;
    private byte[] ownChallenge;
    private final ByteArrayOutputStream authBytes = new ByteArrayOutputStream();
    private int nextSn;

    public HeadsetPeer(String edrAddress, String bleAddress) {
        this(edrAddress, bleAddress, STANDIN_KEY);
    }

    /** A peer with another secret fails the phone's auth check. */
    public HeadsetPeer(String edrAddress, String bleAddress, byte[] key) {
        this.edrAddress = edrAddress;
        this.bleAddress = bleAddress;
        this.key = key;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public synchronized boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Serves an RFCOMM link: reads what the phone writes until the stream ends, answering on
     * toPhone. Returns the reading thread.
     */
    public Thread serve(InputStream fromPhone, OutputStream toPhone) {
        setLink(data -> {
            try {
                synchronized (toPhone) {
                    toPhone.write(data);
                    toPhone.flush();
                }
            } catch (IOException e) {
                // the phone closed the link
            }
        });
        Thread reader = new Thread(() -> {
            byte[] chunk = new byte[1024];
            try {
                int n;
                while ((n = fromPhone.read(chunk)) > 0) {
                    receive(Arrays.copyOf(chunk, n));
                }
            } catch (IOException e) {
                // link closed
            }
        }, "HeadsetPeer-" + name);
        reader.setDaemon(true);
        reader.start();
        return reader;
    }

    /** The answer to a challenge under this peer's secret. */
    public byte[] answer(byte[] challenge) {
        byte[] in = Arrays.copyOf(challenge, 16);
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) ((((in[i] ^ key[i]) & 0xFF) * 31 + (in[(i + 5) % 16] & 0xFF) + i) & 0xFF);
        }
        return out;
    }

    /**
     * Bytes the phone wrote. Before auth they are auth units (17-byte challenge or answer, 5-byte
     * pass marker), however the link split or joined them.
     */
    public synchronized void receive(byte[] data) {
        if (!authenticated) {
            authBytes.write(data, 0, data.length);
            byte[] pending = authBytes.toByteArray();
            int pos = 0;
            while (pos < pending.length && !authenticated && pending[pos] != (byte) 0xFE) {
                int unit = pending[pos] == 0x02 ? PASS.length : pending[pos] <= 0x01 ? 17 : 1;
                if (pending.length - pos < unit) {
                    break;
                }
                handleAuth(Arrays.copyOfRange(pending, pos, pos + unit));
                pos += unit;
            }
            authBytes.reset();
            if (!authenticated) {
                authBytes.write(pending, pos, pending.length - pos);
                return;
            }
            data = Arrays.copyOfRange(pending, pos, pending.length);
        }
        List<BasePacket> packets = PacketDataReader.findPacketData(buffer, data);
        if (packets == null) {
            return;
        }
        for (BasePacket packet : packets) {
            if (packet.getType() == BasePacket.TYPE_COMMAND) {
                commands.add(packet);
                if (refusedOpCodes.contains(packet.getOpCode())) {
                    respond(packet, 1, null);
                } else if (!silentOpCodes.contains(packet.getOpCode())) {
                    handleCommand(packet);
                }
            } else {
                responses.add(packet);
            }
        }
    }

    /** Raw auth: answer the phone's challenge, then challenge the phone and check its answer. */
    private void handleAuth(byte[] data) {
        if (data.length == 17 && data[0] == 0x00) {
            byte[] reply = new byte[17];
            reply[0] = 0x01;
            System.arraycopy(answer(Arrays.copyOfRange(data, 1, 17)), 0, reply, 1, 16);
            send(reply);
        } else if (Arrays.equals(PASS, data)) {
            ownChallenge = new byte[17];
            random.nextBytes(ownChallenge);
            ownChallenge[0] = 0x00;
            send(ownChallenge);
        } else if (data.length == 17 && data[0] == 0x01 && ownChallenge != null
                && Arrays.equals(answer(Arrays.copyOfRange(ownChallenge, 1, 17)), Arrays.copyOfRange(data, 1, 17))) {
            authenticated = true;
            send(PASS);
        }
    }

    /** Sends a command of the device's own (e.g. start speech); the phone may answer. */
    public synchronized int sendCommand(int opCode, byte[] payload, boolean wantResponse) {
        BasePacket packet = new BasePacket();
        packet.setType(BasePacket.TYPE_COMMAND);
        packet.setOpCode(opCode);
        packet.setHasResponse(wantResponse ? 1 : 0);
        int sn = nextSn++ & 0xFF;
        packet.setOpCodeSn(sn);
        packet.setParamData(payload);
        send(PacketDataReader.packBasePacket(packet));
        return sn;
    }

    /** Sends a data packet (opcode 1), e.g. voice with xm opcode 208. */
    public synchronized void sendData(int xmOpCode, byte[] data) {
        BasePacket packet = new BasePacket();
        packet.setType(BasePacket.TYPE_COMMAND);
        packet.setOpCode(1);
        packet.setXmOpCode(xmOpCode);
        packet.setOpCodeSn(nextSn++ & 0xFF);
        packet.setParamData(data);
        send(PacketDataReader.packBasePacket(packet));
    }

    private void send(byte[] data) {
        if (link != null && data != null) {
            link.send(data);
        }
    }

    private void respond(BasePacket request, int status, byte[] data) {
        BasePacket packet = new BasePacket();
        packet.setType(BasePacket.TYPE_RESPONSE);
        packet.setOpCode(request.getOpCode());
        packet.setOpCodeSn((request.getOpCodeSn() + snOffset) & 0xFF);
        packet.setStatus(status);
        packet.setVendorID(request.getVendorID());
        packet.setProductID(request.getProductID());
        packet.setCustomOpCode(request.getCustomOpCode());
        packet.setParamData(data);
        send(PacketDataReader.packBasePacket(packet));
    }

    private static void attr(ByteArrayOutputStream out, int mask, int type, byte[] value) {
        if (mask != -1 && (mask & (1 << type)) == 0) {
            return;
        }
        out.write(value.length + 1);
        out.write(type);
        out.write(value, 0, value.length);
    }

    private static byte[] u8(int value) {
        return new byte[]{(byte) value};
    }

    private static byte[] u16(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    private static int mask(BasePacket packet, int offset) {
        byte[] data = packet.getParamData();
        return data != null && data.length >= offset + 4 ? ByteBuffer.wrap(data, offset, 4).getInt() : -1;
    }

    private byte[] targetInfo(int mask) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        attr(out, mask, GetTargetInfoResponse.ATTR_QUANTITY, u8(battery[0]));
        attr(out, mask, GetTargetInfoResponse.ATTR_VERSION_CODE, u16(versionCode));
        attr(out, mask, GetTargetInfoResponse.ATTR_VERSION_NAME, versionName.getBytes(StandardCharsets.UTF_8));
        attr(out, mask, GetTargetInfoResponse.ATTR_VID_PID, ByteBuffer.allocate(4).putShort((short) vendorId).putShort((short) productId).array());
        attr(out, mask, GetTargetInfoResponse.ATTR_CODEC_TYPE, u8(codecType));
        byte[] levels = new byte[battery.length];
        for (int i = 0; i < battery.length; i++) {
            levels[i] = (byte) battery[i];
        }
        attr(out, mask, GetTargetInfoResponse.ATTR_MUL_QUANTITY, levels);
        return out.toByteArray();
    }

    private byte[] runInfo(int mask) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!runVendorData.isEmpty()) {
            ByteArrayOutputStream vendor = new ByteArrayOutputStream();
            for (Map.Entry<Integer, byte[]> record : runVendorData.entrySet()) {
                vendor.write(record.getValue().length + 1);
                vendor.write(record.getKey());
                vendor.write(record.getValue(), 0, record.getValue().length);
            }
            attr(out, mask, GetDeviceRunInfoResponse.ATTR_VENDOR_DATA, vendor.toByteArray());
        }
        if (edrAddress != null) {
            attr(out, mask, GetDeviceRunInfoResponse.ATTR_EDR_ADDRESS, CHexConver.addressCovertToByteArray(edrAddress));
        }
        if (bleAddress != null) {
            attr(out, mask, GetDeviceRunInfoResponse.ATTR_BLE_ADDRESS, CHexConver.addressCovertToByteArray(bleAddress));
        }
        attr(out, mask, GetDeviceRunInfoResponse.ATTR_POWER_MODE, u8(powerMode));
        attr(out, mask, GetDeviceRunInfoResponse.ATTR_EDR_STATUS, u8(edrStatus));
        attr(out, mask, GetDeviceRunInfoResponse.ATTR_ANC_STATUS, u8(ancStatus));
        attr(out, mask, GetDeviceRunInfoResponse.ATTR_AUTO_PLAY, u8(autoPlay));
        return out.toByteArray();
    }

    private void handleCommand(BasePacket packet) {
        byte[] data = packet.getParamData() == null ? new byte[0] : packet.getParamData();
        switch (packet.getOpCode()) {
            case 2:
                respond(packet, 0, targetInfo(mask(packet, 0)));
                break;
            case 8:
                // set run info: vendor records [length, type, value...], kept as the vendor data
                // the run info reports; type 4 is the noise mode and 6 the ear-detection play
                // flag, which the run info also reports as its own attributes
                for (int i = 0; i + 2 < data.length && data[i] > 1 && i + 1 + data[i] <= data.length; i += 1 + data[i]) {
                    int type = data[i + 1];
                    runVendorData.put(type, Arrays.copyOfRange(data, i + 2, i + 1 + data[i]));
                    if (type == 4) {
                        ancStatus = data[i + 2] & 0xFF;
                    } else if (type == 6) {
                        autoPlay = data[i + 2] & 0xFF;
                    }
                }
                respond(packet, 0, null);
                break;
            case 9:
                respond(packet, 0, runInfo(mask(packet, 0)));
                break;
            case 240:
                // JieLi custom: sub-command 1 reads the private data (run info attributes)
                if (data.length > 0 && data[0] == 1) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(1);
                    byte[] info = runInfo(mask(packet, 1));
                    out.write(info, 0, info.length);
                    respond(packet, 0, out.toByteArray());
                } else {
                    respond(packet, 0, data.length > 0 ? new byte[]{data[0]} : null);
                }
                break;
            case 241:
                handleVendor(packet, data);
                break;
            case 242:
                SetDeviceConfigParam set = new SetDeviceConfigParam();
                set.parsePacket(data);
                if (set.getConfigs() != null) {
                    for (CommonConfig config : set.getConfigs()) {
                        configs.put(config.getType(), config.getValue());
                    }
                }
                respond(packet, 0, null);
                break;
            case 243:
                GetDeviceConfigParam get = new GetDeviceConfigParam();
                get.parsePacket(data);
                List<CommonConfig> found = new ArrayList<>();
                for (int type : get.getTypes()) {
                    byte[] value = configs.get(type);
                    if (value != null) {
                        found.add(new CommonConfig(value.length + 2, type, value));
                    }
                }
                respond(packet, 0, CommonConfig.PARSER.encode(found.toArray(new CommonConfig[0])));
                break;
            case 225:
                // update file offset: the region of the image the headset checks first (its header)
                respond(packet, 0, ByteBuffer.allocate(6).putInt(0).putShort((short) Math.min(16, otaImageSize)).array());
                break;
            case 226:
                otaHeader = data;
                respond(packet, 0, u8(otaCanUpdate));
                break;
            case 227:
                otaMode = true;
                otaNextOffset = otaResumeOffset;
                if (otaImage == null || otaImage.length != otaImageSize) {
                    otaImage = new byte[otaImageSize];
                }
                respond(packet, 0, ByteBuffer.allocate(8).put((byte) 0).putInt(otaNextOffset)
                        .putShort((short) Math.min(otaBlockSize, otaImageSize - otaNextOffset)).put((byte) (otaCrc32 ? 1 : 0)).array());
                break;
            case 229:
                respond(packet, 0, otaBlock(data));
                break;
            case 230:
                otaMode = false;
                respond(packet, 0, u8(otaNextOffset >= otaImageSize ? 0 : 1));
                break;
            case 228:
                otaMode = false;
                respond(packet, 0, u8(0));
                break;
            case 3:
                rebooted = true;
                respond(packet, 0, u8(0));
                break;
            default:
                // acknowledged commands without a payload of their own (notify, speech...)
                respond(packet, 0, null);
                break;
        }
    }

    /** Keeps a firmware block at the offset asked for and asks for the next (0, 0 when complete). */
    private byte[] otaBlock(byte[] data) {
        int length = otaCrc32 ? data.length - 4 : data.length;
        if (!otaMode || length <= 0 || otaNextOffset + length > otaImageSize) {
            return u8(1);
        }
        if (otaCrc32) {
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(data, 0, length);
            if (ByteBuffer.wrap(data, length, 4).getInt() != (int) crc.getValue()) {
                return u8(2);
            }
        }
        System.arraycopy(data, 0, otaImage, otaNextOffset, length);
        otaBlockOffsets.add(otaNextOffset);
        otaNextOffset += length;
        int next = otaNextOffset >= otaImageSize ? 0 : otaNextOffset;
        int nextLength = next == 0 ? 0 : Math.min(otaBlockSize, otaImageSize - next);
        return ByteBuffer.allocate(9).put((byte) 0).putInt(next).putShort((short) nextLength).putShort((short) 0).array();
    }

    private void handleVendor(BasePacket packet, byte[] data) {
        if (packet.getVendorID() != vendorId || packet.getProductID() != productId) {
            respond(packet, 2, null);
            return;
        }
        int op = packet.getCustomOpCode();
        if (vendorId == 23117) {
            handleZiMi(packet, op, data);
        } else if (vendorId == 1494) {
            if (op == 1) {
                respond(packet, 0, u16(fmFrequency));
            } else {
                fmFrequency = data.length >= 2 ? ((data[0] & 0xFF) << 8) | (data[1] & 0xFF) : fmFrequency;
                respond(packet, 0, null);
            }
        } else {
            if (op == 1) {
                respond(packet, 0, u8(autoPlay));
            } else {
                autoPlay = data.length > 0 ? data[0] & 0xFF : autoPlay;
                respond(packet, 0, null);
            }
        }
    }

    private void handleZiMi(BasePacket packet, int op, byte[] data) {
        switch (op) {
            case 1: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                attr(out, -1, ZiMiAlarmGetDeviceInfoResponse.ATTR_ALARM_COUNT, u8(alarms.size()));
                for (Map.Entry<Integer, byte[]> setting : vendorSettings.entrySet()) {
                    int type = setting.getKey() == 83 ? ZiMiAlarmGetDeviceInfoResponse.ATTR_EQ_MODE
                            : setting.getKey() == 85 ? ZiMiAlarmGetDeviceInfoResponse.ATTR_ANC_TURBO
                            : setting.getKey() == 15 ? ZiMiAlarmGetDeviceInfoResponse.ATTR_TIME_FORMAT : -1;
                    if (type >= 0) {
                        attr(out, -1, type, setting.getValue());
                    }
                }
                respond(packet, 0, out.toByteArray());
                break;
            }
            case 2: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(alarms.size());
                for (ZiMiAlarm alarm : alarms) {
                    byte[] bytes = alarm.toBytes();
                    out.write(bytes, 0, bytes.length);
                }
                respond(packet, 0, out.toByteArray());
                break;
            }
            case 3:
                respond(packet, 0, u8(alarms.size() + 1));
                break;
            case 4:
                alarms.add(ZiMiAlarm.read(ByteBuffer.wrap(data)));
                respond(packet, 0, null);
                break;
            default:
                vendorSettings.put(op, data);
                respond(packet, 0, null);
                break;
        }
    }

    /** The fast-connect advertisement (service data 0xFD2D) of this headset, as a scan record. */
    public byte[] fastConnectAdvertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer out = ByteBuffer.allocate(2 + nameBytes.length + 2 + 22);
        out.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        out.put((byte) 23).put((byte) 0x16);
        out.put((byte) 0x2D).put((byte) 0xFD).put((byte) 1).put((byte) 1);
        out.put((byte) productId).put((byte) (productId >> 8));
        out.put((byte) 0xE2); // connectible, discoverable, master-slave connected, box open
        out.put((byte) 0).put(new byte[5]).put((byte) 0xC5);
        out.put((byte) battery[1]).put((byte) battery[0]).put((byte) battery[2]).put((byte) 1);
        out.put((byte) productId).put((byte) (productId >> 8)).put((byte) vendorId).put((byte) (vendorId >> 8));
        return out.array();
    }
}
