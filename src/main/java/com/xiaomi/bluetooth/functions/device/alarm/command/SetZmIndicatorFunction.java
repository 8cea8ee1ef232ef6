package com.xiaomi.bluetooth.functions.device.alarm.command;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.ZimiCmdUtils;

import io.reactivex.Observable;

/**
 * Sets a ZiMi clock's indicator lights (the light-indicators value of its device info): ZiMi
 * custom command 67 with the status as its one byte, 0 turning them off. Like the other ZiMi
 * functions, an answer and an error code both arrive as a next item.
 */
public class SetZmIndicatorFunction {

    private static final int COMMAND_ID = 67;

    public Observable<AlarmResultInfo<CommandBase>> update(final XmBluetoothDeviceInfo deviceInfo, final int status) {
        return Observable.create(emitter -> ZimiCmdUtils.sendZimiCmd(deviceInfo.getBluetoothDeviceExt(), COMMAND_ID,
                new VendorCommonParam(COMMAND_ID, 0, 0) {
                    @Override
                    public byte[] getParamData() {
                        return new byte[]{(byte) status};
                    }
                }, new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
                        emitter.onNext(new AlarmResultInfo<>(command, null));
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt device, BaseError error) {
                        emitter.onNext(new AlarmResultInfo<>(error));
                    }
                }));
    }
}
