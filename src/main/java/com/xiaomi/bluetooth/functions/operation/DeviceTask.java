/*
 * A per-device task offering an immediate result and an Observable form.
 */
package com.xiaomi.bluetooth.functions.operation;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import io.reactivex.Observable;

public interface DeviceTask<T> {

    T function(XmBluetoothDeviceInfo info);

    Observable<T> operation(XmBluetoothDeviceInfo info);

}
