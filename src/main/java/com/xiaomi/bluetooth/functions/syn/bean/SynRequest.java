/*
 * Carries the input and output of one sync-handler run. It holds the device list from getSynList,
 * an optional target device that operationOnScanService sets, and a useSyn flag that a handler may
 * set.
 */
package com.xiaomi.bluetooth.functions.syn.bean;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;

import java.util.List;

public class SynRequest {
    private List<BluetoothDevice> bluetoothDevices;
    private BluetoothDeviceExt bluetoothDeviceExt;
    /**
     * Starts as false. operationOnScanService reads it after startSyn returns.
     */
    private boolean useSyn;

    public BluetoothDeviceExt getBluetoothDeviceExt() {
        return bluetoothDeviceExt;
    }

    public List<BluetoothDevice> getBluetoothDevices() {
        return bluetoothDevices;
    }

    public boolean isUseSyn() {
        return useSyn;
    }

    public void setBluetoothDeviceExt(BluetoothDeviceExt bluetoothDeviceExt) {
        this.bluetoothDeviceExt = bluetoothDeviceExt;
    }

    public void setBluetoothDevices(List<BluetoothDevice> bluetoothDevices) {
        this.bluetoothDevices = bluetoothDevices;
    }

    public void setUseSyn(boolean useSyn) {
        this.useSyn = useSyn;
    }
}
