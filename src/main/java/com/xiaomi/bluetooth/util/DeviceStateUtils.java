/*
 * Sorts integer connection states into connected, really connected, waiting and disconnected
 * groups. It also checks devices against BluetoothProxy's list of connected devices. needOta
 * combines a connected state with the mandatory-upgrade flag from the device's target info
 * response.
 */
package com.xiaomi.bluetooth.util;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.List;

public class DeviceStateUtils {
    private static final String TAG = "XmDeviceStateUtils";

    public static boolean isConnected(BluetoothDeviceExt bluetoothDeviceExt ) {
        List<BluetoothDeviceExt> bluetoothDeviceExtList = BluetoothProxy.getInstance().getConnectedDevice();
        // Membership relies on BluetoothDeviceExt equality through contains. A null or empty list
        // gives false.
        if (ObjectUtils.isNotEmpty(bluetoothDeviceExtList) && bluetoothDeviceExtList.contains(bluetoothDeviceExt)) {
            return true;
        }
        return false;
    }

    public static boolean isConnection(int connectionState) {
        LogManager.d(TAG, " isConnection : state = " + connectionState);
        switch (connectionState) {
            // States 2, 4 and 7 count as connected. State 7 is also the waiting state, so it
            // passes here but fails isReallyConnection.
            case 2:
            case 4:
            case 7:
                return true;
        }
        return false;
    }

    public static boolean isDisconnect(int connectionState) {
        LogManager.d(TAG, " isDisconnect : state = " + connectionState);
        // Only 0 and 5 count as disconnected. States 1, 3 and 6 are neither connected nor
        // disconnected for these helpers.
        return connectionState == 0 || connectionState == 5;
    }

    public static boolean isReallyConnection(int connectionState) {
        LogManager.d(TAG, " isReallyConnection : state = " + connectionState);
        switch (connectionState) {
            case 2:
            case 4:
                return true;
        }
        return false;
    }

    public static boolean isWaiting(int connectionState) {
        LogManager.d(TAG, " isWaiting : state = " + connectionState);
        return connectionState == 7;
    }

    public static boolean isWaiting(XmBluetoothDeviceInfo deviceInfo) {
        boolean isWaiting = false;
        List<BluetoothDeviceExt> connectedList = BluetoothProxy.getInstance().getConnectedDevice();
        // Needs a non-null connected list. A device is waiting when its matching connected entry
        // reports power mode 1.
        for(BluetoothDeviceExt deviceExt : connectedList){
            if(deviceExt.equals(deviceInfo.getBluetoothDeviceExt())){
                if(deviceExt.getPowerMode() == 1){
                    isWaiting = true;
                    break;
                }
            }
        }
        return isWaiting;
    }

    public static boolean needOta(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
        if(bluetoothDeviceInfo == null){
            return false;
        }
        boolean needOta = false;
        // A mandatory OTA needs both a connected state (2, 4 or 7) and an upgrade flag of 1.
        if(isConnection(bluetoothDeviceInfo.getConnectionState())) {
            if (bluetoothDeviceInfo.getGetTargetInfoResponse() != null &&
                    bluetoothDeviceInfo.getGetTargetInfoResponse().getMandatoryUpgradeFlag() == 1) {
                needOta = true;
            }
        }
        return needOta;
    }
}
