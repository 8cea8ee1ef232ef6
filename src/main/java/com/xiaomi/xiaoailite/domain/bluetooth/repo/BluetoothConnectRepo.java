/*
 * Declares a repository contract that exposes device info states as an RxJava stream and device
 * info entries as a directly returned list.
 */
package com.xiaomi.xiaoailite.domain.bluetooth.repo;

import com.xiaomi.xiaoailite.domain.bluetooth.model.BluetoothDeviceInfoState;

import io.reactivex.Observable;

import java.util.List;

public interface BluetoothConnectRepo {
    Observable<BluetoothDeviceInfoState>
    getBluetoothConnectObservable();

    List<BluetoothDeviceInfoState.BluetoothDeviceInfo>
    getHistoryBluetoothWrapList();
}
