/*
 * Picks a device to disconnect when a new classic connection would exceed the audio connection
 * limit, preferring system-connected devices that BluetoothProxy does not manage over its own.
 */
package com.xiaomi.bluetooth.functions.disconnect;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceUtils2;

import java.util.List;

/**
 * 多连设备时的 edr 断开策略
 */
public class MultiDisconnectEdrStrategy implements DisconnectStrategy {

    private static final String TAG = "MultiDisconnectEdrStrategy";

    @Override
    public BluetoothDevice getNeedDisconnectDevice(BluetoothDevice connectDevice) {
        LogManager.d(TAG, "getNeedDisconnectDevice : connectDevice = " + connectDevice);
        if (connectDevice == null) {
            return null;
        }
        int maxConnectedAudioDevices = BluetoothProxy.getInstance().getMaxConnectedAudioDevices();
        BluetoothDevice currentDevice = null;
        LogManager.d(TAG, "getNeedDisconnectDevice : maxConnectedAudioDevices = " + maxConnectedAudioDevices);
        //获取系统已连接的设备
        List<BluetoothDevice> systemConnectedBtDeviceList = DeviceUtils2.getConnectEdrList();
        // The connecting device is excluded so it is never chosen and does not count toward the
        // limit.
        systemConnectedBtDeviceList.remove(connectDevice);
        //判断如果当前连接的设备数量小于最大连接数,则返回 null
        if (systemConnectedBtDeviceList.size() < maxConnectedAudioDevices) {
            // E.g. with limit 2 and one other device connected, nothing is disconnected.
            return null;
        }
        List<BluetoothDeviceExt> bluetoothGattList = BluetoothProxy.getInstance().getConnectedDevice();
        //系统中移除BluetoothProxy已连接设备
        for (BluetoothDeviceExt bluetoothDeviceExt : bluetoothGattList) {
            // Removes each BluetoothProxy-managed device from the remaining list; currentDevice
            // keeps the last one that was actually found there.
            if (systemConnectedBtDeviceList.remove(bluetoothDeviceExt.getEdrDevice())) {
                currentDevice = bluetoothDeviceExt.getEdrDevice();
            }
        }
        //如果剩余的设备数量为0,则说明已连接设备消耗完,此时应该断开当前设备
        if (systemConnectedBtDeviceList.size() != 0) {
            // Any device left is not managed by BluetoothProxy and is chosen first, by list order.
            BluetoothDevice disconnectDevice = systemConnectedBtDeviceList.get(0);
            LogManager.d(TAG, "getNeedDisconnectDevice : disconnect not own device = " + disconnectDevice);
            return disconnectDevice;
        }
        LogManager.d(TAG, "getNeedDisconnectDevice : disconnect own device = " + currentDevice);
        // Null when no managed device was found in the list.
        return currentDevice;
    }
}
