package com.xiaomi.aivsbluetoothsdk.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * Decisions the host app makes for the SDK (config key "rcsp.customized.comm.way").
 */
public interface ICustomizeCommWay {
    /** False rejects a connected device whose firmware the app does not support. */
    boolean judgeDeviceMatchAppVersion(int vendorId, int productId);

    boolean isFastPairDevice(int vendorId, int productId);

    /** 0 for BLE, 1 for classic Bluetooth (SPP). */
    int getCustomizeCommWay(int vendorId, int productId);

    /** The audio device to drop when a new one needs the slot, or null. */
    BluetoothDevice getDeviceToDisconnect(BluetoothDevice activeDevice);

    /** The device that must stay active (e.g. during an update), or null. */
    BluetoothDevice getDeviceToActive();

    boolean createBondWithoutDialog(String address, int transport);
}
