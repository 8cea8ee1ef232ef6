/*
 * Hands the command and its device to OtaManager.processCommand unchanged. It sets no status and
 * sends no reply here.
 */
package com.xiaomi.bluetooth.functions.devicecommand;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.functions.ota.OtaManager;

/**
 * 处理接收到的OTA事件 Handler
 */
public class ProcessCommandHandler implements DeviceCommandHandler {
    @Override
    public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase commandBase) {
        OtaManager.getInstance().processCommand(deviceExt, commandBase);
    }
}
