package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;

/**
 * Opcode 231: Asks the device to restart into its update loader.
 */
public class NotifyUbootUpdateModeCmd extends CommandWithResponse {
    public NotifyUbootUpdateModeCmd() {
        super(231, "NotifyUbootUpdateModeCmd");
    }
}
