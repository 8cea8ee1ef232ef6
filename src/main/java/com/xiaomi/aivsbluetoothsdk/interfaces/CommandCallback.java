package com.xiaomi.aivsbluetoothsdk.interfaces;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;

/**
 * Outcome of one command sent with sendCmdAsync, delivered on the main thread: the command with its
 * parsed response, or an error (send failure, device status, timeout).
 */
public interface CommandCallback {
    void onCommandResponse(BluetoothDeviceExt device, CommandBase command);

    void onErrCode(BluetoothDeviceExt device, BaseError error);
}
