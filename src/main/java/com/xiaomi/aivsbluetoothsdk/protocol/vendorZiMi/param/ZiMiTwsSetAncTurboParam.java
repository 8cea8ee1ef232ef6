/*
 * Carries the strong noise reduction switch as a one-byte payload.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 85: Strong noise reduction: 0 off, 1 on.
 */
public class ZiMiTwsSetAncTurboParam extends VendorCommonParam {
    private final int state;

    public ZiMiTwsSetAncTurboParam(int state) {
        super(85, 0, 0);
        this.state = state;
    }

    @Override
    public byte[] getParamData() {
        // Narrowed to one byte with no check that it is 0 or 1.
        return new byte[]{(byte) state};
    }
}
