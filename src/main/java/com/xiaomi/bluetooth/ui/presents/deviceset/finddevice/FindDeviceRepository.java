/*
 * Device-side operations the presenter needs: whether finding may start, a stream of reported find
 * states, a reset when the screen closes, and sending a chosen type and state.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.finddevice;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.config.command.DeviceStateConfig;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

interface  FindDeviceRepository{
    public Maybe<Boolean> canOpenFindDevice(XmBluetoothDeviceInfo device);
    public Observable<DeviceStateConfig> initObserver(XmBluetoothDeviceInfo device);
    public Disposable onUiDestroy(XmBluetoothDeviceInfo device);
    public Disposable updateFindDeviceState(int deviceType, int state, XmBluetoothDeviceInfo device);
}
