package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;

/**
 * Opcode 15: Tells the device it was unbound (factory reset of the pairing).
 */
public class NotifyUnboundCmd extends CommandWithResponse {
    public NotifyUnboundCmd() {
        super(15, "NotifyUnboundCmd");
    }
}
