/*
 * Wraps a local time record as the payload of the time sync command.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiLocalTime;

/**
 * Custom opcode 20: Sets the clock to the phone's local time.
 */
public class ZiMiAlarmSyncTimeParam extends VendorCommonParam {
    private final ZiMiLocalTime localTime;

    public ZiMiAlarmSyncTimeParam(ZiMiLocalTime localTime) {
        super(20, 0, 0);
        this.localTime = localTime;
    }

    @Override
    public byte[] getParamData() {
        // Produces nine bytes from the time's fields at call time, since the object is held by
        // reference.
        return localTime.toBytes();
    }
}
