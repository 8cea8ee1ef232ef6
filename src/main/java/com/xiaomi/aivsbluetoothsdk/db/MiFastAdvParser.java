/*
 * Decodes the service-data payload of a BLE advertisement into a BleScanMessage. parse is the only
 * entry point. It hands the whole array to parseServiceData, with the array length as the bound
 * and offset 0, and turns any exception thrown while reading into a false result. parseServiceData
 * walks a fixed 18-byte layout in order, advancing a single offset. It rejects the payload early
 * when the UUID or type byte does not match, and only after the fixed part does it read an
 * optional trailing PID/VID pair.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.ScanRecordUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

public class MiFastAdvParser {
    private static final String TAG = "MiFastConnectAdv";
    private static final int VERSION = 1;
    /**
     * The fixed layout is 18 bytes (2 UUID, 1 type, 1 vendor, 2 product, 1 TWS, 1 state, 5 key, 1
     * tx power, 3 battery, 1 count). The length check compares against this value minus one, so 18
     * is the smallest accepted payload.
     */
    private static final int MIN_RECORD_LENGTH = 19;


    private MiFastAdvParser() {

    }

    /**
     * Returns false for null data, for a payload rejected by parseServiceData, and for any
     * exception raised while reading. Fields set on message before a failing check stay set.
     */
    public static boolean parse(BleScanMessage message, byte[] scanData) {
        boolean result = false;
        if (null == scanData) {
            return result;
        }

        try {
            result = parseServiceData(message, scanData, scanData.length, 0);
        } catch (Exception e) {
            XLog.e(TAG,"unable to parse scan record, exception:" + e + ", data:" + CHexConver.byte2HexStr(scanData, scanData.length));
        }

        return result;
    }

    /**
     * currentPos carries the total payload length and serviceDataLength the read offset, starting
     * at 0. Every read advances the offset by the bytes it consumed, so the order of the reads
     * below fixes the byte layout.
     */
    private static boolean parseServiceData(BleScanMessage bleScanMessage, byte[] scanData, int currentPos, int serviceDataLength) {
        boolean result = true;

        if (currentPos < MIN_RECORD_LENGTH - 1) {
            XLog.e(TAG, "parseServiceUuid16Bit: invalid length:" + currentPos
                    + ", data:" + CHexConver.byte2HexStr(scanData, scanData.length));
            return false;
        }

        int uuid = 0;
        // 解析UUID（小端序）
        byte[] uuid16Bit = ScanRecordUtil.extractBytes(scanData, serviceDataLength, 2);
        serviceDataLength += 2;
        // Byte 1 is passed as the high byte, so the pair 2D FD reads as 0xFD2D.
        uuid = CHexConver.bytesToInt(uuid16Bit[1], uuid16Bit[0]);
        if (uuid == 0xFD2D) {
            bleScanMessage.setServiceUuid(uuid16Bit);
        } else {
            //uuid不一致，不需要继续处理
            XLog.e(TAG, "parseServiceUuid16Bit: invalid UUID:" + Integer.toHexString(uuid)
                    + ", data:" + CHexConver.byte2HexStr(scanData, scanData.length));
            return false;
        }

        // 解析协议类型
        int deviceType = 0;
        byte[] deviceTypeBytes = ScanRecordUtil.extractBytes(scanData, serviceDataLength, 1);
        serviceDataLength += 1;

        deviceType = CHexConver.byteToInt(deviceTypeBytes[0]);
        // Only type value 1 is accepted; any other value stops parsing with the UUID already
        // stored.
        if (deviceType == VERSION) {
            bleScanMessage.setType(deviceType);
        } else {
            XLog.e(TAG, "parseServiceUuid16Bit: invalid type:" + Integer.toHexString(deviceType)
                    + ", data:" + CHexConver.byte2HexStr(scanData, scanData.length));
            return false;
        }

        // Offset 3; the post-increment reads this byte and then moves on to the product ID at
        // offset 4.
        int vendorInfo = CHexConver.byteToInt(ScanRecordUtil.extractBytes(scanData, serviceDataLength++, 1)[0]);
        bleScanMessage.setVendorID(vendorInfo);

        byte[] pidVid = ScanRecordUtil.extractBytes(scanData, serviceDataLength, 2);
        serviceDataLength += 2;
        // Same byte order as the UUID: bytes 4 and 5 form the product ID, with byte 5 as the high
        // byte.
        bleScanMessage.setProductID(CHexConver.bytesToInt(pidVid[1],pidVid[0]));

        byte[] twsInfo = ScanRecordUtil.extractBytes(scanData, serviceDataLength, 1);
        serviceDataLength += 1;

        // Byte 6 is a bit field read from bit 7 down to bit 0. Each flag becomes 1 or 0, except
        // the 0x08 flag, which is stored as a boolean.
        bleScanMessage.setTwsConnectible((twsInfo[0] & 0x80) > 0 ? 1 : 0);
        bleScanMessage.setTwsDiscoverable((twsInfo[0] & 0x40) > 0 ? 1 : 0);
        bleScanMessage.setTwsMaster2SlaveConnected((twsInfo[0] & 0x20) > 0 ? 1 : 0);
        bleScanMessage.setTwsEdrPaired((twsInfo[0] & 0x10) > 0 ? 1 : 0);
        bleScanMessage.setEdrConnected(((twsInfo[0] & 0x08) > 0 ? 1 : 0) == 1);
        bleScanMessage.setTwsOutOfBox((twsInfo[0] & 0x04) > 0 ? 1 : 0);
        bleScanMessage.setTwsBoxStatus((twsInfo[0] & 0x02) > 0 ? 1 : 0);
        bleScanMessage.setTwsLeftOrRightEar((twsInfo[0] & 0x01) > 0 ? 1 : 0);

        byte[] state = ScanRecordUtil.extractBytes(scanData, serviceDataLength, 1);
        serviceDataLength += 1;
        // Only bit 0x02 of byte 7 is used.
        bleScanMessage.setPairedFlag((state[0] & 0x02) > 0 ? 1 : 0);

        // Bytes 8 to 12 are stored as the account key without interpretation.
        byte[] accountKey = ScanRecordUtil.extractBytes(scanData, serviceDataLength, 5);
        serviceDataLength += 5;
        bleScanMessage.setAccountKey(accountKey);

        int txPower = CHexConver.byteToInt(ScanRecordUtil.extractBytes(scanData, serviceDataLength, 1)[0]);
        serviceDataLength += 1;
        bleScanMessage.setTxPower(txPower);


        // Bytes 14, 15 and 16 hold the right, left and case battery values, in that order.
        int rightBattery = CHexConver.byteToInt(ScanRecordUtil.extractBytes(scanData, serviceDataLength, 1)[0]);
        serviceDataLength += 1;
        bleScanMessage.setRightBatteryInfo(rightBattery);

        int leftBattery = CHexConver.byteToInt(ScanRecordUtil.extractBytes(scanData, serviceDataLength, 1)[0]);
        serviceDataLength += 1;
        bleScanMessage.setLeftBatteryInfo(leftBattery);

        int caseBattery = CHexConver.byteToInt(ScanRecordUtil.extractBytes(scanData, serviceDataLength, 1)[0]);
        serviceDataLength += 1;
        bleScanMessage.setBoxBatteryInfo(caseBattery);

        int count = CHexConver.byteToInt(ScanRecordUtil.extractBytes(scanData, serviceDataLength, 1)[0]);
        serviceDataLength += 1;
        bleScanMessage.setCount(count);

        String log;
        // 剩余数据至少4字节时，包含PID[2字节]和VID[2字节]，覆盖前面解析的值
        if ((currentPos - serviceDataLength) >= 4) {
            byte[] pidByte = ScanRecordUtil.extractBytes(scanData, serviceDataLength, 2);
            int pid = CHexConver.bytesToInt(pidByte[1], pidByte[0]);
            bleScanMessage.setProductID(pid);

            // The offset is not advanced after the PID; the VID position is computed as two bytes
            // past it.
            byte[] vidByte = ScanRecordUtil.extractBytes(scanData, serviceDataLength + 2, 2);
            int vid = CHexConver.bytesToInt(vidByte[1], vidByte[0]);
            bleScanMessage.setVendorID(vid);

            log = "parseServiceUuid16Bit.PID:" + Integer.toHexString(pid) + ", VID:" + Integer.toHexString(vid);
        } else {
            log = "parseServiceUuid16Bit no pid&&vid data";
        }

        XLog.d(TAG, log);
        // Set on every successful parse, whether or not the trailing pair was present.
        bleScanMessage.setVersionNum(0x03);
        return result;
    }
}
