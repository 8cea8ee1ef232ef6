package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

import java.util.Arrays;

/**
 * Response of a JieLi custom command (opcode 240): the custom opcode byte, then the sub-command's
 * data.
 */
public class CustomCommonResponse extends CommonResponse {
    private int customOpCode;
    private byte[] customData;

    public int getCustomOpCode() {
        return customOpCode;
    }

    public void setCustomOpCode(int customOpCode) {
        this.customOpCode = customOpCode;
    }

    public byte[] getCustomData() {
        return customData;
    }

    protected void setCustomData(byte[] customData) {
        this.customData = customData;
    }

    @Override
    public byte[] getRawData() {
        byte[] data = customData == null ? new byte[0] : customData;
        byte[] raw = new byte[1 + data.length];
        raw[0] = (byte) customOpCode;
        System.arraycopy(data, 0, raw, 1, data.length);
        return raw;
    }

    @Override
    protected void parse(byte[] data) {
        if (data.length > 0) {
            customOpCode = data[0] & 0xFF;
            customData = Arrays.copyOfRange(data, 1, data.length);
            parseCustomData(customData);
        }
    }

    /**
     * Reads the subclass fields from the data after the custom opcode.
     */
    protected void parseCustomData(byte[] data) {
    }
}
