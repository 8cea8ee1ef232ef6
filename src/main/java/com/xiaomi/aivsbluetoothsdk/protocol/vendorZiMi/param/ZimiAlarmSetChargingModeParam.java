package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 66: Charging mode of the clock.
 */
public class ZimiAlarmSetChargingModeParam extends VendorCommonParam {
    private final int mode;

    public ZimiAlarmSetChargingModeParam(int mode) {
        super(66, 0, 0);
        this.mode = mode;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) mode};
    }
}
