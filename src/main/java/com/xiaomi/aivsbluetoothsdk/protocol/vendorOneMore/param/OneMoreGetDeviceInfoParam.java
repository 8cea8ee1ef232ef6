package com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

import java.nio.ByteBuffer;

/**
 * Custom opcode 1: Which OneMore settings to read: a 4-byte big-endian mask, -1 for all.
 */
public class OneMoreGetDeviceInfoParam extends VendorCommonParam {
    private final int mask;

    public OneMoreGetDeviceInfoParam(int mask) {
        super(1, 0, 0);
        this.mask = mask;
    }

    @Override
    public byte[] getParamData() {
        return ByteBuffer.allocate(4).putInt(mask).array();
    }
}
