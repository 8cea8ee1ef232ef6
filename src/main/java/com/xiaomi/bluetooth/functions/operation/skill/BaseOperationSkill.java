/*
 * Shared helpers for the operation classes, turning device replies or fixed codes into
 * DeviceStatus values.
 */
package com.xiaomi.bluetooth.functions.operation.skill;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.functions.operation.status.DeviceStatus;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public abstract class BaseOperationSkill implements OperationSkill {

    protected static final String TAG = "a";

    /**
     * Maps a command reply to CODE_SUCCESS or CODE_ERROR. A reply status of 0 gives success, and
     * any other value, such as 5, gives error. A null reply also counts as success.
     */
    protected <T extends CommandBase> DeviceStatus buildDeviceStatus(final AlarmResultInfo<T> result) {
        LogManager.debug(TAG, "operationDevice : getDeviceState = " + result);
        CommandBase res = result.getResult();
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.status = (res != null && res.getStatus() != 0) ? CODE_ERROR : CODE_SUCCESS;
        return deviceStatus;
    }

    /**
     * Returns a stream that builds a new DeviceStatus with the given code for each subscriber, at
     * subscription time, and emits it once.
     */
    protected Observable<DeviceStatus> createStatusObserver(final int statusCode) {
        LogManager.debug(TAG, "createObserver : createObserver = " + statusCode);
        return Observable.create(new ObservableOnSubscribe<DeviceStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceStatus> e) {
                DeviceStatus deviceStatus = new DeviceStatus();
                deviceStatus.status = statusCode;
                e.onNext(deviceStatus);
            }
        });
    }
}
