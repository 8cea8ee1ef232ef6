/*
 * Callback contract the engine uses to report adapter and discovery state, connection and profile
 * changes, raw data, and parsed commands for devices. Each event arrives as its own method call.
 */
package com.xiaomi.aivsbluetoothsdk.interfaces;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;

/**
 * Engine events, all delivered on the main thread. Connection statuses: 0 disconnected,
 * 1 connecting, 2 channel open, 4 connected and ready, 5 failed.
 */
public interface IBluetoothEventListener {
    void onAdapterStatus(boolean enabled, boolean hasBle);

    void onDiscoveryStatus(boolean discovering, boolean hasBle);

    void onDiscovery(BluetoothDeviceExt device);

    void onConnection(BluetoothDeviceExt device, int status);

    void onError(BluetoothDeviceExt device, BaseError error);

    /**
     * The System variants take a plain BluetoothDevice, so they can report devices that have no
     * BluetoothDeviceExt.
     */
    void onSystemA2dpStatus(BluetoothDevice device, int status);

    void onA2dpStatus(BluetoothDeviceExt device, int status);

    void onSystemHfpStatus(BluetoothDevice device, int status);

    void onHfpStatus(BluetoothDeviceExt device, int status);

    void onBleStatus(BluetoothDeviceExt device, int status);

    void onBondStatus(BluetoothDeviceExt device, int status);

    void onActiveDeviceChanged(BluetoothDevice device);

    void onSppStatus(BluetoothDeviceExt device, int status);

    /**
     * Raw bytes as received, before any framing or parsing.
     */
    void onDeviceData(BluetoothDeviceExt device, byte[] data);

    void onDeviceVoiceData(BluetoothDeviceExt device, byte[] data);

    /**
     * A command already parsed from the device's frame.
     */
    void onDeviceCommand(BluetoothDeviceExt device, CommandBase command);

    void onPowerMode(BluetoothDeviceExt device, int mode);
}
