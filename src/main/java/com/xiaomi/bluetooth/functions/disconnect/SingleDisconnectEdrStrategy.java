/*
 * Chooses the first system-connected classic device other than the connecting one, or null when
 * there is none.
 */
package com.xiaomi.bluetooth.functions.disconnect;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceUtils2;

import java.util.List;

/**
 * 如果是只支持一个edr音频连接时,那么断开其他设备,只留下当前设备
 */
public class SingleDisconnectEdrStrategy implements DisconnectStrategy {

    private static final String TAG = "SingleDisconnectEdrStrategy";

    @Override
    public BluetoothDevice getNeedDisconnectDevice(BluetoothDevice connectDevice) {
        LogManager.d(TAG, "getNeedDisconnectDevice : connectDevice = " + connectDevice);
        if (connectDevice == null) {
            return null;
        }
        List<BluetoothDevice> systemConnectedBtDeviceList = DeviceUtils2.getConnectEdrList();
        // Removing the connecting device first means it is never returned; with it as the only
        // connection the result is null.
        systemConnectedBtDeviceList.remove(connectDevice);
        LogManager.d(TAG, "getNeedDisconnectDevice : systemConnectedBtDeviceList = " + systemConnectedBtDeviceList);
        // Only one device is returned per call, even when several others are connected.
        return systemConnectedBtDeviceList.size() > 0 ? systemConnectedBtDeviceList.get(0) : null;
    }
}
