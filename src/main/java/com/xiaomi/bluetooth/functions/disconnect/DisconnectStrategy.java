/*
 * Contract for choosing which connected classic Bluetooth device to disconnect when a given device
 * connects.
 */
package com.xiaomi.bluetooth.functions.disconnect;

import android.bluetooth.BluetoothDevice;

public interface DisconnectStrategy {

    /**
     * 断开连接
     *
     * @param connectDevice 连接时的设备
     */
    BluetoothDevice getNeedDisconnectDevice(BluetoothDevice connectDevice);
}
