/*
 * Contract shared by the item-building strategies: turn a device's model function descriptions
 * into the list of detail items shown for that device.
 */
package com.xiaomi.bluetooth.functions.devicedetails;

import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;

import java.util.ArrayList;
import java.util.List;

public interface DeviceDetailsFunctionStrategy {

    ArrayList<DeviceDetailsItemData> createUseFunction(List<DeviceModelInfo> deviceModelInfoList, XmBluetoothDeviceInfo deviceInfo);
}
