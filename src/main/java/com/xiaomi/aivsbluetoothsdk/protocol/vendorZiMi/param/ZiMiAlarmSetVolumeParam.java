/*
 * Builds the two-byte volume payload: the sound type first, then the level.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 17: Volume: which sound, then level.
 */
public class ZiMiAlarmSetVolumeParam extends VendorCommonParam {
    private final int type;
    private final int volume;

    public ZiMiAlarmSetVolumeParam(int type, int volume) {
        super(17, 0, 0);
        this.type = type;
        this.volume = volume;
    }

    @Override
    public byte[] getParamData() {
        // Type 1 with volume 80 gives {0x01, 0x50}.
        return new byte[]{(byte) type, (byte) volume};
    }
}
