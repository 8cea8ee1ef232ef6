/*
 * Carries the clock's screen brightness as a one-byte payload.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 18: Screen brightness, 0 to 255.
 */
public class ZiMiAlarmSetScreenBrightnessParam extends VendorCommonParam {
    private final int brightness;

    public ZiMiAlarmSetScreenBrightnessParam(int brightness) {
        super(18, 0, 0);
        this.brightness = brightness;
    }

    @Override
    public byte[] getParamData() {
        // A value of 200 is sent as byte 0xC8. Values outside 0 to 255 keep only their low 8 bits.
        return new byte[]{(byte) brightness};
    }
}
