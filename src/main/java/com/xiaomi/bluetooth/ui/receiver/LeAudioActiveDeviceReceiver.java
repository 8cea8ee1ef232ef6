/*
 * Hands the BluetoothDevice from each broadcast's EXTRA_DEVICE to the BluetoothProxy singleton as
 * the LE Audio active device. Any exception is printed and swallowed.
 */
package com.xiaomi.bluetooth.ui.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.bluetooth.BluetoothProxy;

/**
 * LE Audio 专用，接收激活设备
 */
public class LeAudioActiveDeviceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra yields null, which is passed on unchanged.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BluetoothProxy.getInstance().setLeAudioActiveDevice(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
