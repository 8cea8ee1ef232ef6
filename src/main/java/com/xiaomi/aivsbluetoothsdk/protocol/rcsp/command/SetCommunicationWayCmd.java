/*
 * Wraps the one-byte channel choice from SetCommunicationWayParam under opcode 10. The command
 * holds no other state and does no encoding itself.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetCommunicationWayParam;

/**
 * Opcode 10: Tells the device which channel the phone uses.
 */
public class SetCommunicationWayCmd extends CommandWithParamAndResponse<SetCommunicationWayParam> {
    public SetCommunicationWayCmd(SetCommunicationWayParam param) {
        super(10, "SetCommunicationWayCmd", param);
    }
}
