/*
 * Wraps a countdown record as the payload of the set-countdown command.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiCountdown;

/**
 * Custom opcode 14: Sets the countdown.
 */
public class ZiMiAlarmSetCountdownParam extends VendorCommonParam {
    private final ZiMiCountdown ziMiCountdown;

    public ZiMiAlarmSetCountdownParam(ZiMiCountdown ziMiCountdown) {
        super(14, 0, 0);
        this.ziMiCountdown = ziMiCountdown;
    }

    @Override
    public byte[] getParamData() {
        // Produces the five-byte record from the countdown's fields at call time, since the object
        // is held by reference.
        return ziMiCountdown.toBytes();
    }
}
