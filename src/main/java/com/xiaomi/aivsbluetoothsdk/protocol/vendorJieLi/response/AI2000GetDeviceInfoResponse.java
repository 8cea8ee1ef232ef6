package com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;

/**
 * State of an AI2000 car adapter (custom opcode 1): FM frequency in 0.1 MHz, 2 bytes big-endian;
 * -1 when the device sent none.
 */
public class AI2000GetDeviceInfoResponse extends VendorCommonResponse {
    private int fmFreq = -1;

    public int getFMFreq() {
        return fmFreq;
    }

    @Override
    protected void parse(byte[] data) {
        fmFreq = data.length >= 2 ? ((data[0] & 0xFF) << 8) | (data[1] & 0xFF) : -1;
    }
}
