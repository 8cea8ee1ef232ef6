/*
 * Sends the bytes held by a SetTargetInfoParam under opcode 8. All encoding is left to the param;
 * the command adds none.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetTargetInfoParam;

/**
 * Opcode 8: Writes target info bytes to the device.
 */
public class SetTargetInfoCmd extends CommandWithParamAndResponse<SetTargetInfoParam> {
    public SetTargetInfoCmd(SetTargetInfoParam param) {
        super(8, "SetTargetInfoCmd", param);
    }
}
