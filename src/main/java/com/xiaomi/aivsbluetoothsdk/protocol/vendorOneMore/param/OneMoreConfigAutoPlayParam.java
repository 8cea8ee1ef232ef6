/*
 * Sends the setting as a single byte holding the low 8 bits of autoPlay, so 0 and 1 go out
 * unchanged.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 2: Auto play: 0 on, 1 off.
 */
public class OneMoreConfigAutoPlayParam extends VendorCommonParam {
    private final int autoPlay;

    public OneMoreConfigAutoPlayParam(int autoPlay) {
        super(2, 0, 0);
        this.autoPlay = autoPlay;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) autoPlay};
    }
}
