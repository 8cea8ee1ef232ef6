/*
 * Converts device battery levels to percentages and picks the connected device that a battery type
 * refers to, reading the current list from ConnectionListLiveData.
 */
package com.xiaomi.bluetooth.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;

import java.util.ArrayList;

public class VoltageUtils {
    private static final int[] VOLTAGE_LEVELS = {0, 10, 20, 30, 40, 60, 70, 80, 90, 100};

    /**
     * Levels below 0 map to 0 and levels above 9 map to 100. In between, the level indexes
     * VOLTAGE_LEVELS, so level 3 gives 30.
     */
    public static int convertDeviceVoltage(int voltage) {
        if (voltage < 0) {
            return 0;
        } else if (voltage > 9) {
            return 100;
        } else {
            return VOLTAGE_LEVELS[voltage];
        }
    }

    public static XmBluetoothDeviceInfo getDevice(String type) {
        ArrayList<XmBluetoothDeviceInfo> deviceArrayList = ConnectionListLiveData.getInstance().getValue();
        // Only the first entry's state is checked here, so a list whose first device is
        // disconnected yields null even if later ones are connected.
        if (ObjectUtils.isEmpty(deviceArrayList) || !DeviceStateUtils.isConnection(deviceArrayList.get(0).getConnectionState())) {
            return null;
        }

        XmBluetoothDeviceInfo xmBluetoothDeviceInfo = null;
        // type must be non-null, since switching on a null String throws NullPointerException. An
        // unmatched type returns null.
        switch (type) {
            case "EARPHONE_REMAINING_BATTERY":
            case "SOUNDBOX_REMAINING_BATTERY":
            case "ALARM_REMAINING_BATTERY":
                for (XmBluetoothDeviceInfo deviceInfo : deviceArrayList) {
                    if (DeviceStateUtils.isConnection(deviceInfo.getConnectionState())
                            && TextUtils.equals(deviceInfo.getDeviceExtraInfo().getDeviceType(), type)) {
                        xmBluetoothDeviceInfo = deviceInfo;
                        break;
                    }
                }
                break;
            case "BLUETOOTH_DEVICE_REMAINING_BATTERY":
                //固定取第一个
                xmBluetoothDeviceInfo = deviceArrayList.get(0);
                break;
        }
        return xmBluetoothDeviceInfo;
    }
}
