package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 23: Plays a ring tone: tone and on (1) or off (0).
 */
public class ZiMiAlarmStartRingPreviewParam extends VendorCommonParam {
    private final int tone;
    private final int on;

    public ZiMiAlarmStartRingPreviewParam(int tone, int on) {
        super(23, 0, 0);
        this.tone = tone;
        this.on = on;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) tone, (byte) on};
    }
}
