package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.StartSpeechParam;

/**
 * Opcode 208: The device starts voice input (or the phone asks it to).
 */
public class StartSpeechCmd extends CommandWithParamAndResponse<StartSpeechParam> {
    public StartSpeechCmd(StartSpeechParam param) {
        super(208, "StartSpeechCmd", param);
    }
}
