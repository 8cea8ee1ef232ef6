/*
 * Binds a NotifyAppInfoParam to opcode 4 so that the app-state byte it builds can be sent as a
 * command.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyAppInfoParam;

/**
 * Opcode 4: Tells the device the app state.
 */
public class NotifyAppInfoCmd extends CommandWithParamAndResponse<NotifyAppInfoParam> {
    public NotifyAppInfoCmd(NotifyAppInfoParam param) {
        super(4, "NotifyAppInfoCmd", param);
    }
}
