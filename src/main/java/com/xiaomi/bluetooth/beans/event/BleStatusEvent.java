/*
 * Holds a platform BluetoothDevice with an int status and an optional int type. All three values
 * can be changed through setters and are echoed by toString.
 */
package com.xiaomi.bluetooth.beans.event;

import android.bluetooth.BluetoothDevice;

public class BleStatusEvent {

    private BluetoothDevice mBluetoothDevice;
    private int status;
    private int type;

    /**
     * Leaves type at Java's default of 0. An event built this way cannot be told apart from one
     * built with the three-argument constructor and type 0.
     */
    public BleStatusEvent(BluetoothDevice bluetoothDevice, int status) {
        mBluetoothDevice = bluetoothDevice;
        this.status = status;
    }

    public BleStatusEvent(BluetoothDevice bluetoothDevice, int status, int type) {
        mBluetoothDevice = bluetoothDevice;
        this.status = status;
        this.type = type;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "BleStatusEvent{" +
                "mBluetoothDevice=" + mBluetoothDevice +
                ", status=" + status +
                ", type=" + type +
                '}';
    }
}
