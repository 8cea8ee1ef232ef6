/*
 * Contract for one device-details feature: given device info, update the fragment's items and
 * return a Disposable for any ongoing subscription.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import io.reactivex.disposables.Disposable;

public interface DeviceDetailsFunctionStrategy {
    String NAME = "IDeviceDetailsFunctionStrategy";

    Disposable onDeviceInfoChange(XmBluetoothDeviceInfo info, DeviceDetailsFragment callback);
}
