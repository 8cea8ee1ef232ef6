package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.TtsRequestParam;

/**
 * Opcode 50: The device asks the phone to speak a text.
 */
public class TtsRequestCmd extends CommandWithParamAndResponse<TtsRequestParam> {
    public TtsRequestCmd(TtsRequestParam param) {
        super(50, "TtsRequestCmd", param);
    }
}
