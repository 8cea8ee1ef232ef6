/*
 * Base for Zimi commands: each subclass gives a command id and turns int values into a BaseParam.
 * update sends that pair through ZimiCmdUtils.sendZimiCmd to the device held by the given info.
 * Both steps run only when the returned Observable is subscribed, and each subscription sends the
 * command again.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.ZimiCmdUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public abstract class ZimiCommandFunction {

    abstract int getCommandId();

    /**
     * This method is package-private, so only classes in this package can override it. The values
     * reach it unchecked from update.
     */
    abstract BaseParam buildParam(int ... value);

    /**
     * Responses and device errors both arrive as onNext values, one holding the response and the
     * other the BaseError. An exception from buildParam, such as one from too few values, reaches
     * subscribers through onError.
     */
    public Observable<AlarmResultInfo<CommandBase>> update(final XmBluetoothDeviceInfo deviceInfo, final int... value) {
        return Observable.create(new ObservableOnSubscribe<AlarmResultInfo<CommandBase>>() {
            @Override
            public void subscribe(ObservableEmitter<AlarmResultInfo<CommandBase>> emitter) {
                ZimiCmdUtils.sendZimiCmd(deviceInfo.getBluetoothDeviceExt(), getCommandId(),  buildParam(value), new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase commandBase) {
                        emitter.onNext(new AlarmResultInfo<>(commandBase, null));
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError baseError) {
                        emitter.onNext(new AlarmResultInfo<>(baseError));
                    }
                });
            }
        });
    }

}
