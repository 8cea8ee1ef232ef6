/*
 * Decides direct SPP connection from the system Bluetooth state, but only for K71 and L71 devices.
 * Every other model gets direct SPP. Channel type 1 is set in all cases.
 */
package com.xiaomi.bluetooth.functions.connectstrategy;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceModel;

import java.util.List;

public class SystemConnectStrategy implements ConnectStrategy {

    @Override
    public BluetoothDeviceExt getConnectBluetoothExt(BluetoothDeviceExt bluetoothDeviceExt) {
        // K71/L71 connect SPP directly only when already connected by the system, or bonded outside the lite app
        if ((DeviceModel.isK71(bluetoothDeviceExt.getVendorID(), bluetoothDeviceExt.getProductID()) || DeviceModel.isL71(bluetoothDeviceExt.getVendorID(), bluetoothDeviceExt.getProductID()))) {
            List<BluetoothDevice> systemBluetoothDevices = BluetoothProxy.getInstance().getSystemConnectedBtDeviceList();
            // BluetoothDevice.equals compares hardware addresses, so a system list entry for the
            // same EDR address counts as a match.
            if (ObjectUtils.isNotEmpty(systemBluetoothDevices)
                    && systemBluetoothDevices.contains(bluetoothDeviceExt.getEdrDevice())) {
                bluetoothDeviceExt.setIsDirectlyConnectSpp(true);
            } else {
                // Outside the system-connected list, all three conditions must hold:
                // CommonUtils.isXiaoLite() is false, the EDR device is known, and it is bonded.
                // For example, a bonded EDR device still gets false when isXiaoLite() is true.
                boolean isDirectlyConnectSpp = !CommonUtils.isXiaoLite()
                        && bluetoothDeviceExt.getEdrDevice() != null
                        && bluetoothDeviceExt.getEdrDevice().getBondState() == BluetoothDevice.BOND_BONDED;
                bluetoothDeviceExt.setIsDirectlyConnectSpp(isDirectlyConnectSpp);
            }
        } else {
            bluetoothDeviceExt.setIsDirectlyConnectSpp(true);
        }
        // Applied after the flag on every branch.
        bluetoothDeviceExt.setChannelType(1);
        return bluetoothDeviceExt;
    }
}
