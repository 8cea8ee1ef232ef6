/*
 * Wraps the configuration-change payload under opcode 244. The command adds no parsing of its own,
 * so the entries stay in the param.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyDeviceConfigParam;

/**
 * Opcode 244: The device reports changed configuration entries.
 */
public class NotifyDeviceConfigCmd extends CommandWithParamAndResponse<NotifyDeviceConfigParam> {
    public NotifyDeviceConfigCmd(NotifyDeviceConfigParam param) {
        super(244, "NotifyDeviceConfigCmd", param);
    }
}
