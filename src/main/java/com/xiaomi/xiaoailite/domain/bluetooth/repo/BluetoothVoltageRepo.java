package com.xiaomi.xiaoailite.domain.bluetooth.repo;

import java.util.HashMap;

import io.reactivex.Observable;

/**
 * Low-battery flags of the headsets, by device address.
 */
public interface BluetoothVoltageRepo {

    Observable<HashMap<String, Boolean>> getDeviceVoltageObservable();

    HashMap<String, Boolean> getLastVoltage();

    void requestDeviceVoltage();
}
