package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyA2fStatusParam;

/**
 * Opcode 16: Tells the device the state of the phone's audio session.
 */
public class NotifyA2fStatusCmd extends CommandWithParamAndResponse<NotifyA2fStatusParam> {
    public NotifyA2fStatusCmd(NotifyA2fStatusParam param) {
        super(16, "NotifyA2fStatusCmd", param);
    }
}
