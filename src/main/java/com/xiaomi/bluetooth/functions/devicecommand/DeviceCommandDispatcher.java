/*
 * Routes one device command type to its DeviceCommandHandler and forwards every onDeviceCommand
 * call to it. The handler is chosen once in the constructor from the numeric command type.
 */
package com.xiaomi.bluetooth.functions.devicecommand;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.functions.tts.borrow.OnDeviceTtsStrategy;

public class DeviceCommandDispatcher implements DeviceCommandHandler {

    /**
     * Stays null for any command type without a case below. onDeviceCommand then does nothing, so
     * no reply is sent for such commands through this dispatcher.
     */
    private DeviceCommandHandler handler;

    public DeviceCommandDispatcher(int cmdType) {
        switch (cmdType) {
            case 14:
                handler = new ReportDeviceStatusHandler();
                break;
            case 2:
                handler = new GetTargetInfoHandler();
                break;
            case 230:
                handler = new ProcessCommandHandler();
                break;
            case 208:
                handler = new StartReceiveSpeechHandler();
                break;
            case 209:
                handler = new StopSpeechHandler();
                break;
            case 50:
                // OnDeviceTtsStrategy comes from the tts package and must implement
                // DeviceCommandHandler to be assigned here.
                handler = new OnDeviceTtsStrategy();
                break;
            case 244:
                handler = new NotifyDeviceConfigHandler();
                break;
            case 211:
                handler = new DisableVadHandler();
                break;
        }
    }

    @Override
    public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase cmd) {
        if (handler != null) {
            handler.onDeviceCommand(deviceExt, cmd);
        }
    }
}
