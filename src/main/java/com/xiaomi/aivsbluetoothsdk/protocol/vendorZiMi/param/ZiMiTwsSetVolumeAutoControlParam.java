package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 82: Automatic volume: 0 off, 1 on.
 */
public class ZiMiTwsSetVolumeAutoControlParam extends VendorCommonParam {
    private final int state;

    public ZiMiTwsSetVolumeAutoControlParam(int state) {
        super(82, 0, 0);
        this.state = state;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) state};
    }
}
