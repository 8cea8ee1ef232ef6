/*
 * A mutable holder that pairs a BluetoothDevice with an integer state code. Both values can be
 * replaced through setters after construction.
 */
package com.xiaomi.bluetooth.functions.syn.bean;

import android.bluetooth.BluetoothDevice;

public class DeviceState {
    private BluetoothDevice bluetoothDevice;
    private int state;

    public DeviceState(BluetoothDevice bluetoothDevice, int state) {
        this.bluetoothDevice = bluetoothDevice;
        this.state = state;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getState() {
        return state;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setState(int state) {
        this.state = state;
    }
}
