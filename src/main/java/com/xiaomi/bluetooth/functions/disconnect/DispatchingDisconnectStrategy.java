/*
 * Chooses a disconnect strategy once, at construction, and forwards every call to it.
 */
package com.xiaomi.bluetooth.functions.disconnect;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.bluetooth.BluetoothProxy;

public class DispatchingDisconnectStrategy implements DisconnectStrategy {

    private DisconnectStrategy strategy;

    public DispatchingDisconnectStrategy() {
        // A maximum of exactly 1 selects the single strategy; any other value, including 0,
        // selects the multi one.
        if (BluetoothProxy.getInstance().getMaxConnectedAudioDevices() == 1) {
            strategy = new SingleDisconnectEdrStrategy();
        } else {
            strategy = new MultiDisconnectEdrStrategy();
        }
    }

    @Override
    public BluetoothDevice getNeedDisconnectDevice(BluetoothDevice connectDevice) {
        return strategy.getNeedDisconnectDevice(connectDevice);
    }
}
