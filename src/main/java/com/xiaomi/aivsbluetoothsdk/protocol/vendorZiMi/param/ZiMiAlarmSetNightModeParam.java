/*
 * Wraps a night mode record as the payload of the night mode command.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.NightMode;

/**
 * Custom opcode 19: Night mode.
 */
public class ZiMiAlarmSetNightModeParam extends VendorCommonParam {
    private final NightMode nightMode;

    public ZiMiAlarmSetNightModeParam(NightMode nightMode) {
        super(19, 0, 0);
        this.nightMode = nightMode;
    }

    @Override
    public byte[] getParamData() {
        // Five bytes: the status, then the start and end minutes as big-endian shorts.
        return nightMode.toBytes();
    }
}
