/*
 * Carries the clock's time format as a one-byte payload.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 15: Clock time format: 0 12-hour, 1 24-hour.
 */
public class ZiMiAlarmSetTimeFormatParam extends VendorCommonParam {
    private final int timeFormat;

    public ZiMiAlarmSetTimeFormatParam(int timeFormat) {
        super(15, 0, 0);
        this.timeFormat = timeFormat;
    }

    @Override
    public byte[] getParamData() {
        // The value is sent as a single byte with no check that it is 0 or 1.
        return new byte[]{(byte) timeFormat};
    }
}
