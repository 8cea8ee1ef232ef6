/*
 * Contract for reacting to one command received from a connected device. Most shown
 * implementations set a status on the command and reply through BluetoothProxy.
 */
package com.xiaomi.bluetooth.functions.devicecommand;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;

public interface DeviceCommandHandler {
    /**
     * handle doevice command.
     * @param cmd
     */
    void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase cmd);
}
