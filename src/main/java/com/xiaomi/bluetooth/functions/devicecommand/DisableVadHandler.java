/*
 * Turns VAD off through BluetoothProxy, then acknowledges the command with status 0. The reply is
 * sent only after disableVAD returns, and it is skipped if that call throws.
 */
package com.xiaomi.bluetooth.functions.devicecommand;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.BluetoothProxy;

/**
 * 关闭 VAD 检测 Handler
 */
public class DisableVadHandler implements DeviceCommandHandler {

    @Override
    public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase commandBase) {
        BluetoothProxy.getInstance().disableVAD();

        commandBase.setStatus(0);
        BluetoothProxy.getInstance().sendCommandResponse(deviceExt, commandBase);

    }
}
