package com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;

/**
 * Settings of a OneMore headset (custom opcode 1): auto play, 0 on, 1 off; -1 when the device sent
 * none.
 */
public class OneMoreGetDeviceInfoResponse extends VendorCommonResponse {
    private int bAutoPlay = -1;

    public int getbAutoPlay() {
        return bAutoPlay;
    }

    @Override
    protected void parse(byte[] data) {
        bAutoPlay = data.length > 0 ? data[0] & 0xFF : -1;
    }
}
