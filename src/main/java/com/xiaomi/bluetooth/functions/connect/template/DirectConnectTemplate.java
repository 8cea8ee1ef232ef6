/*
 * Strategy that does not block on an already-connected device and connects the new one at once.
 */
package com.xiaomi.bluetooth.functions.connect.template;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;

public class DirectConnectTemplate extends ConnectTemplate {

    @Override
    protected void connectWithStrategy(BluetoothDeviceExt bluetoothDeviceExt) {
        connectNow(bluetoothDeviceExt);
    }
}
