/*
 * Carries the equaliser mode as a one-byte payload.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 83: Equaliser mode.
 */
public class ZiMiTwsSetEqModeParam extends VendorCommonParam {
    private final int eqMode;

    public ZiMiTwsSetEqModeParam(int eqMode) {
        super(83, 0, 0);
        this.eqMode = eqMode;
    }

    @Override
    public byte[] getParamData() {
        // The mode is cast to a single byte, so only its low 8 bits are sent.
        return new byte[]{(byte) eqMode};
    }
}
