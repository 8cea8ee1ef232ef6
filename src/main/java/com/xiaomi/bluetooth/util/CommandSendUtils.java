/*
 * Builds protocol commands through BluetoothProxy and sends them to a device asynchronously. Each
 * fixed-type helper picks a command type, an optional parameter object and the extended flag,
 * calls createCMDCommand, and passes the result with a timeout and callback to sendCMDAsync; the
 * reply arrives on the CommandCallback. The fixed-type helpers all use LONG_TIMEOUT, 2000 ms.
 */
package com.xiaomi.bluetooth.util;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetTargetInfoParam;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.log.LogManager;

public class CommandSendUtils {
    private static final String TAG = "XmSendCommandUtils";
    /**
     * Both timeouts are in milliseconds, matching the timeOutMs parameter of sendCMDAsync.
     */
    public static final int DEFAULT_TIMEOUT = 1000;
    public static final int LONG_TIMEOUT = 2000;

    /**
     * 创建指令
     *
     * @param deviceExt         设备
     * @param cmdType           指令类型
     * @param isExtendedCommand 是否是复杂指令
     * @param cmdParam          指令参数
     * @return BaseCommand
     */
    public static CommandBase createCMDCommand(BluetoothDeviceExt deviceExt,
                                               int cmdType,
                                               boolean isExtendedCommand,
                                               BaseParam cmdParam) {
        CommandBase cmd;
        // An extended command goes through the four-argument createCmdByType with true; otherwise
        // the three-argument form without the flag is called.
        if (isExtendedCommand) {
            cmd = BluetoothProxy.getInstance().createCmdByType(deviceExt, cmdType, true, cmdParam);
        } else {
            cmd = BluetoothProxy.getInstance().createCmdByType(deviceExt, cmdType, cmdParam);
        }
        return cmd;
    }

    public static void sendCMDAsync(BluetoothDeviceExt deviceExt,
                                    int cmdType,
                                    BaseParam cmdParam, int timeOutMs,
                                    CommandCallback callBack) {
        // This overload always builds a non-extended command. To send an extended one, create it
        // with createCMDCommand and use the CommandBase overload.
        CommandBase commandBase = createCMDCommand(deviceExt, cmdType, false, cmdParam);
        sendCMDAsync(deviceExt, commandBase, timeOutMs, callBack);
    }

    public static void sendCMDAsync(BluetoothDeviceExt deviceExt,
                                    CommandBase commandBase,
                                    int timeOutMs,
                                    CommandCallback callback) {
        LogManager.d(TAG, "sendCMDAsync : device = " + deviceExt + " , command = " + commandBase);
        BluetoothProxy.getInstance().sendCommandAsync(deviceExt,
                commandBase,
                timeOutMs,
                callback);
    }

    public static void sendDataToDevice(BluetoothDeviceExt deviceExt,
                                        CommandBase commandBase) {
        // Unlike sendCMDAsync, this passes no timeout and no callback, so the caller gets no reply
        // or failure report from here.
        BluetoothProxy.getInstance().sendDataToDevice(deviceExt,
                commandBase);
    }

    /**
     * 发送获取电量数据命令
     *
     * @param deviceExt 设备
     * @param callback  CommandCallback
     */
    public static void sendElectricCommand(BluetoothDeviceExt deviceExt, CommandCallback callback) {
        sendCMDAsync(deviceExt, createCMDCommand(deviceExt, 2, false,
                new GetTargetInfoParam(-1)),
                LONG_TIMEOUT, callback);
    }

    /**
     * 查询目标设备运行信息
     *
     * @param device        BluetoothDeviceExt
     * @param commandCallback CommandCallback
     */
    public static void sendGetRunInfo(BluetoothDeviceExt device, CommandCallback commandCallback) {
        //查询设备运行信息
        if (device == null) {
            LogManager.d(TAG, "sendGetRunInfo : not send cmd in disconnect");
            // A null device never reaches BluetoothProxy: the callback gets an immediate BaseError
            // with codes 3 and 60929 and a null command, so commandCallback must not be null here.
            commandCallback.onErrCode(null, new BaseError(3,
                    60929,
                    "other device is ota"));
            return;
        }
        // The extended flag comes from DeviceInfoUtils.isS18 on the device's vendor and product
        // IDs, so those devices get the extended form of command 9, sent with no parameter.
        sendCMDAsync(device, createCMDCommand(device, 9, DeviceInfoUtils.isS18(device.getVendorID(), device.getProductID()), null),
                LONG_TIMEOUT, commandCallback);
    }

    public static void sendResetDevice(BluetoothDeviceExt device, CommandCallback commandCallback) {
        sendCMDAsync(device, createCMDCommand(device, 15, false, null),
                LONG_TIMEOUT, commandCallback);
    }

    /**
     * 设置运行信息
     *
     * @param device        BluetoothDeviceExt
     * @param bytes         byte[]
     * @param commandCallback CommandCallback
     */
    public static void sendSetRunInfo(BluetoothDeviceExt device, byte[] bytes, CommandCallback commandCallback) {
        sendCMDAsync(device, createCMDCommand(device, 8, false, new SetTargetInfoParam(bytes)),
                LONG_TIMEOUT, commandCallback);

    }

    public static void sendWakeUpDevice(BluetoothDeviceExt device, CommandCallback commandCallback) {
        sendCMDAsync(device, createCMDCommand(device, 11, false, null),
                LONG_TIMEOUT, commandCallback);
    }
}
