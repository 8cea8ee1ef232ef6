/*
 * Routes fast-connect broadcasts to the MiUiScanManager singleton. An intent with no action is
 * logged and dropped. A connect-success intent forwards the BLE device and the fast-connect bytes
 * to connectBleDevice. A more-setting intent forwards the classic MAC, the BLE device and two byte
 * arrays to moreSetting. Any other action is only logged.
 */
package com.xiaomi.bluetooth.functions.miui.miuiscan;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.bluetooth.log.LogManager;

/**
 * 快连相关广播接收
 */
public class MiUiScanReceive extends BroadcastReceiver {

    private static final String TAG="MiUiScanReceive";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            LogManager.debug(TAG,"onReceive : action is null ");
            return;
        }
        LogManager.debug(TAG,"onReceive : action = "+action);
        switch (action){
            case "com.android.bluetooth.FAST_CONNECT_DEVICE_CONNECT_SUCCESS":
                // Missing extras arrive as null; connectBleDevice returns early when the data
                // array is null or shorter than five bytes.
                MiUiScanManager.getInstance().connectBleDevice(
                        (BluetoothDevice) intent.getParcelableExtra("DEVICE_BLE_DEVICE"),
                        intent.getByteArrayExtra("DEVICE_FAST_CONNECT_DATA"));
                break;
            case "com.android.bluetooth.FAST_CONNECT_MORE_SETTING":
                // The XIAO_AI extra becomes moreSetting's selteToData argument.
                MiUiScanManager.getInstance().moreSetting(
                        intent.getStringExtra("DEVICE_CLASSIC_DEVICE_MAC"),
                        (BluetoothDevice) intent.getParcelableExtra("DEVICE_BLE_DEVICE"),
                        intent.getByteArrayExtra("DEVICE_XIAO_AI_DATA"),
                        intent.getByteArrayExtra("DEVICE_FAST_CONNECT_DATA"));
                break;
            default:
                break;
        }
    }
}
