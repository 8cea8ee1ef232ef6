/*
 * Passes the configuration entries a device pushes to ConfigNotifier, then acknowledges the
 * command with status 0.
 */
package com.xiaomi.bluetooth.functions.devicecommand;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.NotifyDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.functions.config.ConfigNotifier;

/**
 * 设备配置命令处理Handler
 */
public class  NotifyDeviceConfigHandler implements DeviceCommandHandler {

    @Override
    public void onDeviceCommand(BluetoothDeviceExt bluetoothDeviceExt, CommandBase commandBase) {
        // Commands of any other type are ignored and get no reply.
        if (commandBase instanceof NotifyDeviceConfigCmd) {
            CommonConfig[] configs = ((NotifyDeviceConfigCmd)commandBase).getParam().getConfigs();
            // notifyConfig runs before the reply is sent, so if it throws, no acknowledgement goes
            // out.
            ConfigNotifier.getInstance().notifyConfig(bluetoothDeviceExt, configs);
            commandBase.setStatus(0);
            BluetoothProxy.getInstance().sendCommandResponse(bluetoothDeviceExt, commandBase);
        }
    }
}
