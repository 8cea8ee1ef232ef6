/*
 * Subclasses choose a command type and build the param; getList sends them via
 * ZimiCmdUtils.sendZimiCmd each time its Observable is subscribed. A successful reply is unwrapped
 * from the command to its VendorCommonResponse before being wrapped in AlarmResultInfo.
 */
package com.xiaomi.bluetooth.functions.alarm.query;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.ZimiCmdUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Sends a vendor query command and emits its response; an error emits an empty result.
 */
public abstract class ListQueryBase {
    protected final static String logTag = "b";

    abstract int getCommandType();
    abstract BaseParam createParam();

    /**
     * T is picked by the caller and never checked: the raw AlarmResultInfo constructor bypasses
     * generics, so a wrong T fails only where the caller reads the response.
     */
    public <T extends CommonResponse> Observable<AlarmResultInfo<T>> getList(XmBluetoothDeviceInfo deviceInfo) {
        return Observable.create(new ObservableOnSubscribe<AlarmResultInfo<T>>()
        {
            @Override
            public void subscribe(ObservableEmitter<AlarmResultInfo<T>> emitter) {
                // createParam runs on every subscription, so each send gets a newly built param.
                ZimiCmdUtils.sendZimiCmd(deviceInfo.getBluetoothDeviceExt(), getCommandType(), createParam(), new CommandCallback()
                {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
                        // Every response command must be a VendorCmdWithResponse; any other class
                        // throws ClassCastException inside the callback.
                        VendorCmdWithResponse withResponse = (VendorCmdWithResponse) command;
                        VendorCommonResponse response = withResponse.getResponse();
                        emitter.onNext(new AlarmResultInfo(response, null));
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt device, BaseError baseError) {
                        // Errors arrive through onNext as well, and the stream never completes.
                        emitter.onNext(new AlarmResultInfo(baseError));
                    }
                });
            }
        });
    }
}
