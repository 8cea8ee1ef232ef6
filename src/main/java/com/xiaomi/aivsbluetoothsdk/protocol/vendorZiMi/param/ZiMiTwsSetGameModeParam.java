/*
 * Carries the game mode switch as a one-byte payload.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 84: Game (low latency) mode: 0 off, 1 on.
 */
public class ZiMiTwsSetGameModeParam extends VendorCommonParam {
    private final int state;

    public ZiMiTwsSetGameModeParam(int state) {
        super(84, 0, 0);
        this.state = state;
    }

    @Override
    public byte[] getParamData() {
        // Narrowed to one byte with no check that it is 0 or 1.
        return new byte[]{(byte) state};
    }
}
