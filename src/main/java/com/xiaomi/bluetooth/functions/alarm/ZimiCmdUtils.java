/*
 * Sends a ZiMi vendor command asynchronously through CommandSendUtils on behalf of the alarm
 * functions.
 */
package com.xiaomi.bluetooth.functions.alarm;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommandSendUtils;

public class ZimiCmdUtils {
    private static final String TAG = "XmZimiCmdUtils";

    public static void sendZimiCmd(BluetoothDeviceExt bluetoothDeviceExt, int cmdType,
                                   BaseParam param, CommandCallback callback) {

        LogManager.debug(TAG, "sendZimiCmd : param = " + param + ", cmdType = " + cmdType);
        // Builds the command with the flag true and sends it with 1000 as the timeout argument.
        // The outcome is reported only through the callback.
        CommandSendUtils.sendCMDAsync(bluetoothDeviceExt, CommandSendUtils.createCMDCommand(bluetoothDeviceExt, cmdType, true, param), 1000, callback);
    }
}
