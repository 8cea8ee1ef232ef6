/*
 * Sends speech start, stop and cancel commands to a device and relays responses to commands
 * through BluetoothProxy. Ids 208, 209 and 210 each map to one command object. Every send uses a
 * fixed 1000 timeout and the proxy's default callback when none is given. sendCommandResponse
 * forwards only while ConnectionManager reports a connection.
 */
package com.xiaomi.bluetooth.commands;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.CancelSpeechCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.StartSpeechCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.StopSpeechCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.StartSpeechParam;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.log.LogManager;

public class VoiceCommand {

    private static final String TAG = "VoiceCommand";
    /**
     * Applies to all three speech commands, with no per-id override.
     */
    private static final int TIMEOUT = 1000;

    public static void sendCommand(BluetoothDeviceExt device, int cmdId) {
        // Passing null here makes the three-argument overload substitute the proxy's default
        // callback.
        sendCommand(device, cmdId, null);
    }

    public static void sendCommand(BluetoothDeviceExt device, int cmdId, CommandCallback callback) {
        CommandWithResponse commandWithoutResponse = null;
        // Only 208 builds a parameter object, and it uses a freshly made StartSpeechParam with no
        // fields set in this code.
        switch (cmdId) {
            case 208:
                commandWithoutResponse = new StartSpeechCmd(new StartSpeechParam());
                break;
            case 209:
                commandWithoutResponse = new StopSpeechCmd();
                break;
            case 210:
                commandWithoutResponse = new CancelSpeechCmd();
                break;

            default:
                break;
        }
        // The null check replaces the parameter before the send, so the proxy never receives a
        // null callback from this path.
        if (callback == null) {
            callback = BluetoothProxy.getInstance().getDefaultCommandCallback();
        }
        BluetoothProxy.getInstance().sendCommandAsync(device, commandWithoutResponse, TIMEOUT, callback);
    }

    public static void sendCommandResponse(BluetoothDeviceExt deviceExt, CommandBase commandBase) {
        LogManager.i(TAG, "sendCommandResponse: " + commandBase);
        // When there is no connection, the response is dropped without notice, after the log line
        // above has already recorded it.
        if (!ConnectionManager.getInstance().haveConnect()) {
            return;
        }
        BluetoothProxy.getInstance().sendCommandResponse(deviceExt, commandBase);
    }
}
