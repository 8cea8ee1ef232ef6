package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 86: Find the earbuds: which earbud, then ring on (1) or off (0).
 */
public class ZiMiTwsFindPhoneParam extends VendorCommonParam {
    private final int earbud;
    private final int state;

    public ZiMiTwsFindPhoneParam(int earbud, int state) {
        super(86, 0, 0);
        this.earbud = earbud;
        this.state = state;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) earbud, (byte) state};
    }
}
