package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;

/**
 * Opcode 11: Asks the device to bring up classic Bluetooth.
 */
public class WakeUpClassicBluetoothCmd extends CommandWithResponse {
    public WakeUpClassicBluetoothCmd() {
        super(11, "WakeUpClassicBluetoothCmd");
    }
}
