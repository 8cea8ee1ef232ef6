package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

import java.nio.ByteBuffer;

/**
 * Custom opcode 1: Which clock settings to read: a 4-byte big-endian mask, -1 for all.
 */
public class ZiMiAlarmGetDeviceInfoParam extends VendorCommonParam {
    private final int mask;

    public ZiMiAlarmGetDeviceInfoParam(int mask) {
        super(1, 0, 0);
        this.mask = mask;
    }

    @Override
    public byte[] getParamData() {
        return ByteBuffer.allocate(4).putInt(mask).array();
    }
}
