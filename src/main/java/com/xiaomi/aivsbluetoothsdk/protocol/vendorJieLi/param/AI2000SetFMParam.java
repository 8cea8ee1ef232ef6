package com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 2: FM frequency in 0.1 MHz (e.g. 875 for 87.5 MHz), 2 bytes big-endian.
 */
public class AI2000SetFMParam extends VendorCommonParam {
    private final int frequency;

    public AI2000SetFMParam(int frequency) {
        super(2, 0, 0);
        this.frequency = frequency;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) (frequency >> 8), (byte) frequency};
    }
}
