package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Answer to a TTS request (opcode 51): request id and result (0 audio follows as data commands).
 */
public class TtsResultParam extends BaseParam {
    private final int ttsRequestID;
    private final int result;

    public TtsResultParam(int ttsRequestID, int result) {
        this.ttsRequestID = ttsRequestID;
        this.result = result;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) ttsRequestID, (byte) result};
    }
}
