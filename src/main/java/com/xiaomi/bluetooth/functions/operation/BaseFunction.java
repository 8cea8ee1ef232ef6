/*
 * Gives tasks a function() that returns null, leaving subclasses to implement operation().
 */
package com.xiaomi.bluetooth.functions.operation;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

/**
 * @param <T>
 */
public abstract class BaseFunction<T> implements DeviceTask<T> {

    @Override
    public T function(XmBluetoothDeviceInfo info) {
        return null;
    }

}
