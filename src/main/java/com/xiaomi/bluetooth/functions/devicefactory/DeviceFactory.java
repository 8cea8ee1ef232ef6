/*
 * Contract for building the device action that fits a given device's info.
 */
package com.xiaomi.bluetooth.functions.devicefactory;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;

public interface DeviceFactory {
    DeviceAction factory(XmBluetoothDeviceInfo info);
}
