package com.xiaomi.aivsbluetoothsdk.utils;

import com.xiaomi.aivsbluetoothsdk.db.BleScanMessage;
import com.xiaomi.aivsbluetoothsdk.db.MiFastAdvParser;

import java.nio.charset.StandardCharsets;

/**
 * Reads a headset advertisement into a BleScanMessage. The input is either a whole scan record
 * (length-type-value structures) or the bare fast-connect service data (starting 2D FD). In a
 * scan record, service data 0xFD2D is the fast-connect advertisement (version 3), and the
 * manufacturer data (type 0xFF) carries the RCSP advertisement:
 * <pre>
 *   vid(2, LE) pid(2, LE) version(1) deviceType(1) state(1) color(1) then by version:
 *   0: phone virtual address(4)   1: EDR address(6)   2: EDR address(6) device virtual address(4)
 *   state bits: 0x01 paired, 0x02 EDR connected, 0x04 TWS master to slave, 0x08 box open
 * </pre>
 */
public class ParseScanData {
    private static final String TAG = "ParseScanData";
    private static final int TYPE_SHORT_NAME = 0x08;
    private static final int TYPE_COMPLETE_NAME = 0x09;
    private static final int TYPE_SERVICE_DATA_16 = 0x16;
    private static final int TYPE_MANUFACTURER = 0xFF;
    private static final int MANUFACTURER_HEADER = 8;

    /**
     * True when a fast-connect or RCSP advertisement was found and read.
     */
    public static boolean parseBleScanMsg(byte[] scanRecord, BleScanMessage message) {
        if (scanRecord == null || scanRecord.length < 2 || message == null) {
            return false;
        }
        if (scanRecord[0] == 0x2D && scanRecord[1] == (byte) 0xFD) {
            return MiFastAdvParser.parse(message, scanRecord);
        }
        boolean found = false;
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xFF;
            if (length == 0) {
                break;
            }
            if (pos + 1 + length > scanRecord.length) {
                XLog.w(TAG, "truncated advertisement at " + pos + ": " + CHexConver.byte2HexStr(scanRecord, scanRecord.length));
                return false;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            byte[] value = ScanRecordUtil.extractBytes(scanRecord, pos + 2, length - 1);
            switch (type) {
                case TYPE_SHORT_NAME:
                case TYPE_COMPLETE_NAME:
                    message.setDeviceName(new String(value, StandardCharsets.UTF_8));
                    break;
                case TYPE_SERVICE_DATA_16:
                    if (value.length >= 2 && value[0] == 0x2D && value[1] == (byte) 0xFD) {
                        found |= MiFastAdvParser.parse(message, value);
                    }
                    break;
                case TYPE_MANUFACTURER:
                    found |= parseManufacturerData(message, value);
                    break;
                default:
                    break;
            }
            pos += 1 + length;
        }
        return found;
    }

    private static boolean parseManufacturerData(BleScanMessage message, byte[] data) {
        if (data.length < MANUFACTURER_HEADER) {
            return false;
        }
        int version = data[4] & 0xFF;
        int need = version == 0 ? 4 : version == 1 ? 6 : version == 2 ? 10 : -1;
        if (need < 0 || data.length < MANUFACTURER_HEADER + need) {
            XLog.w(TAG, "unknown manufacturer data: " + CHexConver.byte2HexStr(data, data.length));
            return false;
        }
        message.setVendorID(CHexConver.bytesToInt(data[1], data[0]));
        message.setProductID(CHexConver.bytesToInt(data[3], data[2]));
        message.setVersionNum(version);
        message.setFlags(data[5] & 0xFF);
        int state = data[6] & 0xFF;
        message.setPairedFlag((state & 0x01) != 0 ? 1 : 0);
        message.setEdrConnected((state & 0x02) != 0);
        message.setTwsMaster2Slave((state & 0x04) != 0 ? 1 : 0);
        message.setTwsBoxStatus((state & 0x08) != 0 ? 1 : 0);
        message.setColor(data[7] & 0xFF);
        if (version == 0) {
            message.setPhoneVirtualAddress(ScanRecordUtil.extractBytes(data, MANUFACTURER_HEADER, 4));
        } else {
            message.setDeviceEdrAddress(ScanRecordUtil.extractBytes(data, MANUFACTURER_HEADER, 6));
            if (version == 2) {
                message.seteDeviceVirtualAddress(ScanRecordUtil.extractBytes(data, MANUFACTURER_HEADER + 6, 4));
            }
        }
        return true;
    }
}
