/*
 * Sends the configuration entries held in a SetDeviceConfigParam under opcode 242, with no extra
 * encoding done in the command.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetDeviceConfigParam;

/**
 * Opcode 242: Writes configuration entries.
 */
public class SetDeviceConfigCmd extends CommandWithParamAndResponse<SetDeviceConfigParam> {
    public SetDeviceConfigCmd(SetDeviceConfigParam param) {
        super(242, "SetDeviceConfigCmd", param);
    }
}
