/*
 * Behaves like the direct strategy: when another device is connected, the request still goes
 * straight to connectNow.
 */
package com.xiaomi.bluetooth.functions.connect.template;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;

public class ImmediateConnectTemplate extends ConnectTemplate {
    @Override
    protected void connectWithStrategy(BluetoothDeviceExt bluetoothDeviceExt) {
        // 不校验策略，直接链接
        connectNow(bluetoothDeviceExt);
    }

}
