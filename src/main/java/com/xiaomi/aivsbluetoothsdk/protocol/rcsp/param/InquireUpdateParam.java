package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * The update-file flag region the device asked for, sent to ask whether it can update (opcode 226).
 */
public class InquireUpdateParam extends BaseParam {
    public void setUpdateFileFlagData(byte[] data) {
        setParamData(data);
    }
}
