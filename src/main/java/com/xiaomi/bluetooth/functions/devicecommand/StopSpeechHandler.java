/*
 * Stops speech on the device through BluetoothProxy, then acknowledges with status 0. Unlike the
 * start handler, it does not check isOta first.
 */
package com.xiaomi.bluetooth.functions.devicecommand;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.BluetoothProxy;

/**
 * 设备停止录音 Handler
 */
public class StopSpeechHandler implements DeviceCommandHandler {

    @Override
    public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase commandBase) {
        BluetoothProxy.getInstance().stopSpeech(deviceExt);
        commandBase.setStatus(0);
        BluetoothProxy.getInstance().sendCommandResponse(deviceExt, commandBase);
    }
}
