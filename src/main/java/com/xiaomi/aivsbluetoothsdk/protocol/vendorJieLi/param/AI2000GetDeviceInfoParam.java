package com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

import java.nio.ByteBuffer;

/**
 * Custom opcode 1: Which AI2000 state to read: a 4-byte big-endian mask, -1 for all.
 */
public class AI2000GetDeviceInfoParam extends VendorCommonParam {
    private final int mask;

    public AI2000GetDeviceInfoParam(int mask) {
        super(1, 0, 0);
        this.mask = mask;
    }

    @Override
    public byte[] getParamData() {
        return ByteBuffer.allocate(4).putInt(mask).array();
    }
}
