package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Target info bytes the phone writes to the device (opcode 8).
 */
public class SetTargetInfoParam extends BaseParam {
    public SetTargetInfoParam(byte[] data) {
        setParamData(data);
    }
}
