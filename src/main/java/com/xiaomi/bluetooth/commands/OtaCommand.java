/*
 * Builds and sends protocol commands chosen by a numeric id. The full sendCommand picks a
 * parameter object for the id, wraps it through CommandSendUtils.createCMDCommand and sends it
 * asynchronously with the given timeout. When the caller passes no callback, it uses the default
 * callback from BluetoothProxy. The two shorter overloads only fill in arguments: the one without
 * params sends null params with the 2000 timeout, and sendCommandWithParam picks 4000 for id 229
 * and 2000 for any other id.
 */
package com.xiaomi.bluetooth.commands;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.FirmwareUpdateBlockParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceRunInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.InquireUpdateParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyAppInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.RebootDeviceParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetTargetInfoParam;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommandSendUtils;

public class OtaCommand {

    private static final String TAG = "OtaCommand";
    /**
     * Used by the overload without params and by sendCommandWithParam for every id except 229.
     */
    private static final int DEFAULT_TIMEOUT = 2000;
    private static final int FIRMWARE_TIMEOUT = 4000;

    public static void sendCommand(BluetoothDeviceExt device, int cmdId, CommandCallback callback) {
        sendCommand(device, cmdId, null, DEFAULT_TIMEOUT, callback);
    }

    public static void sendCommand(BluetoothDeviceExt device, int cmdId, byte[] params, int timeOut, CommandCallback callback) {
        BaseParam baseParam = null;
        // An id with no case here leaves baseParam null, and that null goes to createCMDCommand
        // unchanged.
        switch (cmdId) {
            case 2:
                // Ids 2 and 9 build their params from the fixed argument -1 and ignore the params
                // array.
                baseParam = new GetTargetInfoParam(-1);
                break;
            case 229:
                baseParam = new FirmwareUpdateBlockParam();
                ((FirmwareUpdateBlockParam) baseParam).setFirmwareUpdateBlockData(params);
                break;
            case 226:
                baseParam = new InquireUpdateParam();
                ((InquireUpdateParam) baseParam).setUpdateFileFlagData(params);
                break;
            case 9:
                baseParam = new GetDeviceRunInfoParam(-1);
                break;
            case 8:
                baseParam = new SetTargetInfoParam(params);
                break;
            case 4:
                // Reads params[0], so id 4 needs a non-null array with at least one element, and
                // only its first byte is used.
                baseParam = new NotifyAppInfoParam(params[0]);
                break;
            case 3:
                baseParam = new RebootDeviceParam(0);
                break;
            default:
        }
        CommandBase cmdCommand = CommandSendUtils.createCMDCommand(device, cmdId, false, baseParam);
        // When no command is built, the method logs and returns, and the callback is never
        // invoked, so a caller waiting on it gets no result.
        if (cmdCommand == null) {
            LogManager.d(TAG, "cmdCommand == null");
            return;
        }
        // The default callback is fetched at send time, not cached, so it reflects whatever the
        // proxy holds at that moment.
        CommandSendUtils.sendCMDAsync(device, cmdCommand, timeOut, callback == null ? BluetoothProxy.getInstance().getDefaultCommandCallback() : callback);
    }

    // Firmware update blocks get the longer timeout.
    public static void sendCommandWithParam(BluetoothDeviceExt bluetoothDeviceExt, int cmdId, byte[] params, CommandCallback callback) {
        sendCommand(bluetoothDeviceExt, cmdId, params, cmdId == 229 ? FIRMWARE_TIMEOUT : DEFAULT_TIMEOUT, callback);
    }
}
