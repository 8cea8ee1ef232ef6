package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

import java.util.function.Supplier;

/**
 * Response payload of a command. setRawData stores the bytes the device sent and lets a subclass
 * read its fields from them (parse); a subclass the phone sends overrides getRawData to write its
 * fields.
 */
public class CommonResponse {
    private byte[] rawData;
    private int xmOpCode;

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
        if (rawData != null) {
            parse(rawData);
        }
    }

    /**
     * Reads the subclass fields; the base keeps only the bytes.
     */
    protected void parse(byte[] data) {
    }

    public int getXmOpCode() {
        return xmOpCode;
    }

    public void setXmOpCode(int xmOpCode) {
        this.xmOpCode = xmOpCode;
    }

    /**
     * This response as the given type: itself when it already is one, else a new one read from the
     * same bytes.
     */
    public <R extends CommonResponse> R as(Class<R> type, Supplier<R> factory) {
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        R typed = factory.get();
        typed.setXmOpCode(xmOpCode);
        typed.setRawData(getRawData());
        return typed;
    }

    /**
     * Receives one attribute of an attribute list.
     */
    protected interface AttributeReader {
        void read(int type, byte[] value);
    }

    /**
     * Walks an attribute list: entries of [length][type][value], length counting type and value.
     * A zero or overlong length ends the list.
     */
    protected static void readAttributes(byte[] data, AttributeReader reader) {
        int pos = 0;
        while (data != null && pos + 1 < data.length) {
            int length = data[pos] & 0xFF;
            if (length == 0 || pos + 1 + length > data.length) {
                break;
            }
            byte[] value = new byte[length - 1];
            System.arraycopy(data, pos + 2, value, 0, value.length);
            reader.read(data[pos + 1] & 0xFF, value);
            pos += 1 + length;
        }
    }

    @Override
    public String toString() {
        byte[] data = getRawData();
        return getClass().getSimpleName() + "{xmOpCode=" + xmOpCode + ", data=["
                + (data == null ? "" : CHexConver.byte2HexStr(data, Math.min(data.length, 32))) + "]}";
    }
}
