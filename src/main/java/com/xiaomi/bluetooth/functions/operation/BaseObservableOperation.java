/*
 * Gives tasks an operation() that returns null, so subclasses only implement the synchronous
 * function() check.
 */
package com.xiaomi.bluetooth.functions.operation;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import io.reactivex.Observable;

/**
 * @param <T>
 */
public abstract class BaseObservableOperation<T> implements DeviceTask<T> {

    @Override
    public Observable<T> operation(XmBluetoothDeviceInfo info) {
        return null;
    }

}
