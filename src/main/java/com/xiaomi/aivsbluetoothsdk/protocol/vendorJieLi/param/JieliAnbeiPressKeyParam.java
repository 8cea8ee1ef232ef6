/*
 * Sends the key code as one byte; only its low 8 bits survive, so 0x101 goes out as 1.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 1: The key to press.
 */
public class JieliAnbeiPressKeyParam extends VendorCommonParam {
    private final int keyCode;

    public JieliAnbeiPressKeyParam(int keyCode) {
        super(1, 0, 0);
        this.keyCode = keyCode;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) keyCode};
    }
}
