package com.xiaomi.aivsbluetoothsdk.utils;

/**
 * Helpers for BLE advertisement records.
 */
public class ScanRecordUtil {

    /**
     * length bytes from start; throws ArrayIndexOutOfBoundsException when the record is shorter,
     * which the parsers catch as a malformed record.
     */
    public static byte[] extractBytes(byte[] scanRecord, int start, int length) {
        if (start < 0 || length < 0 || start + length > scanRecord.length) {
            throw new ArrayIndexOutOfBoundsException("record length " + scanRecord.length + ", start " + start + ", length " + length);
        }
        byte[] bytes = new byte[length];
        System.arraycopy(scanRecord, start, bytes, 0, length);
        return bytes;
    }
}
