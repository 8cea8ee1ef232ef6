package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NlpResultParam;

/**
 * Opcode 53: Sends the answer text of the headset voice query to the device.
 */
public class NlpResultCmd extends CommandWithParamAndResponse<NlpResultParam> {
    public NlpResultCmd(NlpResultParam param) {
        super(53, "NlpResultCmd", param);
    }
}
