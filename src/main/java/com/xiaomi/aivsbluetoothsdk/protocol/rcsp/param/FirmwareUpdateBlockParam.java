package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * One firmware block sent in update mode (opcode 229).
 */
public class FirmwareUpdateBlockParam extends BaseParam {
    public void setFirmwareUpdateBlockData(byte[] data) {
        setParamData(data);
    }
}
