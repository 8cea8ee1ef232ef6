/*
 * Provides a modifier whose create sends command type 14 directly with the caller's param,
 * skipping the id request that the base createAlarm performs; update uses type 13 through the
 * inherited method. The id hooks return -1 or null, but its own createAlarm never calls them.
 */
package com.xiaomi.bluetooth.functions.alarm.modify;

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

public class NoOpAlarmModifier extends AlarmModifierBase {
    @Override
    int getNextIdType() {
        // Never used for sending, because the overriding createAlarm bypasses the base class's id
        // request.
        return -1;
    }

    @Override
    int parseNextId(CommandBase command) {
        return -1;
    }

    @Override
    BaseParam updateParamId(BaseParam param, int newId) {
        // Returning null would send no param if the base create flow ran; the override keeps that
        // flow from running.
        return null;
    }

    @Override
    int getCreateType() {
        return 14;
    }

    @Override
    int getUpdateType() {
        return 13;
    }

    // Sends the create command directly, without requesting an id first.
    @Override
    public Observable<AlarmResultInfo<CommandBase>> createAlarm(XmBluetoothDeviceInfo deviceInfo, BaseParam param) {
        // Declared with BaseParam instead of the base's type variable T; this still overrides,
        // because it matches the erased signature of the generic method.
        return Observable.create(new ObservableOnSubscribe<AlarmResultInfo<CommandBase>>()
        {
            @Override
            public void subscribe(ObservableEmitter<AlarmResultInfo<CommandBase>> emitter) {
                ZimiCmdUtils.sendZimiCmd(deviceInfo.getBluetoothDeviceExt(), getCreateType(), param, new CommandCallback()
                {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
                        // Results take the same AlarmResultInfo form as the base class, so callers
                        // handle both modifiers alike.
                        emitter.onNext(new AlarmResultInfo(command, null));
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt device, BaseError baseError) {
                        emitter.onNext(new AlarmResultInfo(baseError));
                    }
                });
            }
        });
    }

    @Override
    int getDeleteType() {
        return -1;// No code
    }
}
