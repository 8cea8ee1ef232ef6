package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param;

import java.nio.ByteBuffer;

/**
 * Custom opcode 1: which private-data attributes to read, a 4-byte big-endian mask (-1 for all),
 * as for the run info.
 */
public class DevicePrivateDataParam extends CustomCommonParam {
    private final int mask;

    public DevicePrivateDataParam(int mask) {
        super(1);
        this.mask = mask;
    }

    @Override
    protected byte[] getCustomData() {
        return ByteBuffer.allocate(4).putInt(mask).array();
    }
}
