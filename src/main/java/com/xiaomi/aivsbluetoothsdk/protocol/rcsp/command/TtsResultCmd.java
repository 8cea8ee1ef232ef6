package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.TtsResultParam;

/**
 * Opcode 51: Answers a TTS request; the audio follows as data commands.
 */
public class TtsResultCmd extends CommandWithParamAndResponse<TtsResultParam> {
    public TtsResultCmd(TtsResultParam param) {
        super(51, "TtsResultCmd", param);
    }
}
