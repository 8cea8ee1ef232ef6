/*
 * Contract for adjusting a device's connection settings before connecting, then returning it.
 */
package com.xiaomi.bluetooth.functions.connectstrategy;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;

public interface ConnectStrategy {
    BluetoothDeviceExt getConnectBluetoothExt(BluetoothDeviceExt bluetoothDeviceExt);
}
