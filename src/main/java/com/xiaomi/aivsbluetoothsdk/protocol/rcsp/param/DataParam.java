package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Payload of a data command (opcode 1); the xm opcode names what the data is (e.g. 50 TTS audio, 208 voice).
 */
public class DataParam extends BaseParam {
    public DataParam(byte[] data) {
        setParamData(data);
    }
}
