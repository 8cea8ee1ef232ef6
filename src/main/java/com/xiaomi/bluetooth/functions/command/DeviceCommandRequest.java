/*
 * Wraps one device command exchange in an RxJava Single. Subclasses supply the command id and turn
 * integer arguments into a parameter object, and update sends both through
 * ZimiCmdUtils.sendZimiCmd and emits whatever comes back. Replies and error codes both arrive as
 * success values wrapped in DeviceCmdResult, so subscribers inspect the result instead of handling
 * onError. Nothing is sent until the Single is subscribed, and each new subscription sends the
 * command again.
 */
package com.xiaomi.bluetooth.functions.command;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.ZimiCmdUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public abstract class DeviceCommandRequest {

    public Single<DeviceCmdResult<CommandBase>> update(final XmBluetoothDeviceInfo deviceInfo, final int... commands) {
        // A null device returns an already-completed result holding a new BaseError and no device,
        // so callers get an ordinary result here too.
        if (deviceInfo == null) {
            return Single.just(new DeviceCmdResult<>(new BaseError(), null));
        }
        return Single.create(new SingleOnSubscribe<DeviceCmdResult<CommandBase>>() {
            @Override
            public void subscribe(final SingleEmitter<DeviceCmdResult<CommandBase>> emitter) {
                // getCommandId and buildParam are called inside subscribe, so they run once per
                // subscription on the subscribing thread, not when update is called.
                ZimiCmdUtils.sendZimiCmd(deviceInfo.getBluetoothDeviceExt(), getCommandId(),
                        buildParam(commands), new CommandCallback() {
                            @Override
                            public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase commandBase) {
                                emitter.onSuccess(new DeviceCmdResult<CommandBase>(commandBase, bluetoothDeviceExt));
                            }

                            @Override
                            public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError baseError) {
                                // Error codes are emitted through onSuccess as well, so the Single
                                // never signals onError from this callback.
                                emitter.onSuccess(new DeviceCmdResult<CommandBase>(baseError, bluetoothDeviceExt));
                            }
                        });
            }
        });
    }

    protected abstract int getCommandId();

    protected abstract BaseParam buildParam(int... commands);
}
