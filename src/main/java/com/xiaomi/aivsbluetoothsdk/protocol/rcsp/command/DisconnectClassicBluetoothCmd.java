package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;

/**
 * Opcode 6: Asks the device to drop its classic Bluetooth link.
 */
public class DisconnectClassicBluetoothCmd extends CommandWithResponse {
    public DisconnectClassicBluetoothCmd() {
        super(6, "DisconnectClassicBluetoothCmd");
    }
}
