package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Custom opcode 65: Turns a key on (1) or off (0): key, then state.
 */
public class ZiMiAlarmSwitchKeypressParam extends VendorCommonParam {
    private final int key;
    private final int state;

    public ZiMiAlarmSwitchKeypressParam(int key, int state) {
        super(65, 0, 0);
        this.key = key;
        this.state = state;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) key, (byte) state};
    }
}
