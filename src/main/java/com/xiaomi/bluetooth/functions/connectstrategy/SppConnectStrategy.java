/*
 * Clears the direct-SPP flag on every call and leaves the channel type unchanged.
 */
package com.xiaomi.bluetooth.functions.connectstrategy;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;

public class SppConnectStrategy implements ConnectStrategy {

    @Override
    public BluetoothDeviceExt getConnectBluetoothExt(BluetoothDeviceExt bluetoothDeviceExt) {
        bluetoothDeviceExt.setIsDirectlyConnectSpp(false);
        return bluetoothDeviceExt;
    }
}
