/*
 * Leaves the device as it is, keeping any direct-SPP flag and channel type it already carries.
 */
package com.xiaomi.bluetooth.functions.connectstrategy;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;

public class PassthroughConnectStrategy implements ConnectStrategy {

    @Override
    public BluetoothDeviceExt getConnectBluetoothExt(BluetoothDeviceExt bluetoothDeviceExt) {
        return bluetoothDeviceExt;
    }
}
