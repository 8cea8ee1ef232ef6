/*
 * Sends one operation byte that tells the device how to act on its countdown.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 13: Operates the countdown: 0 cancel, 1 pause, 2 start, 3 resume.
 */
public class ZiMiAlarmOpCountdownParam extends VendorCommonParam {
    private final int operation;

    public ZiMiAlarmOpCountdownParam(int operation) {
        super(13, 0, 0);
        this.operation = operation;
    }

    @Override
    public byte[] getParamData() {
        // The value is cast to a byte with no check that it lies in 0 to 3.
        return new byte[]{(byte) operation};
    }
}
