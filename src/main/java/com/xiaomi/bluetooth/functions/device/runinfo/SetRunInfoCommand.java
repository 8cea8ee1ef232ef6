/*
 * Sends a raw set-run-info payload to a device and reports the outcome as a Single of
 * DeviceCmdResult, holding either the returned command or a BaseError. Each vendor command class
 * builds its bytes with VendorDataUtils and delegates here. The inherited hooks return 0 and null,
 * and update does not call them.
 */
package com.xiaomi.bluetooth.functions.device.runinfo;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.command.DeviceCommandRequest;
import com.xiaomi.bluetooth.util.CommandSendUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class SetRunInfoCommand extends DeviceCommandRequest {
    /**
     * Fixed at 0; update sends through CommandSendUtils and does not read this id.
     */
    @Override
    protected int getCommandId() {
        return 0;
    }

    /**
     * Sends once per subscription. Device errors are delivered as successful results, so callers
     * check the DeviceCmdResult rather than handling onError.
     */
    public Single<DeviceCmdResult<CommandBase>> update(final XmBluetoothDeviceInfo info, final byte[] data) {
        return Single.create(new SingleOnSubscribe<DeviceCmdResult<CommandBase>>() {
            @Override
            public void subscribe(SingleEmitter<DeviceCmdResult<CommandBase>> e) {
                CommandSendUtils.sendSetRunInfo(info.getBluetoothDeviceExt(), data, new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase command) {
                        // Any response passes through unchecked, whatever the command type.
                        e.onSuccess(new DeviceCmdResult<>(command, bluetoothDeviceExt));
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError error) {
                        e.onSuccess(new DeviceCmdResult<>(error, bluetoothDeviceExt));
                    }
                });
            }
        });
    }

    /**
     * Returns null; update sends the byte array directly instead of building a BaseParam.
     */
    @Override
    protected BaseParam buildParam(int... values) {
        return null;
    }
}
