package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AsrResultParam;

/**
 * Opcode 49: Sends the recognised text of the headset voice to the device.
 */
public class AsrResultCmd extends CommandWithParamAndResponse<AsrResultParam> {
    public AsrResultCmd(AsrResultParam param) {
        super(49, "AsrResultCmd", param);
    }
}
