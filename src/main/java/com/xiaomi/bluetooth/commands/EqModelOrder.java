/*
 * Maps a device to a table from mode index to display name. A device that DeviceModel.isTw101
 * accepts by its vid and pid gets a four-entry table with keys 0 to 3, and any other device gets a
 * two-entry table with keys 0 and 1. Each table is built on its first request and kept in a static
 * field.
 */
package com.xiaomi.bluetooth.commands;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.DeviceModel;

import java.util.HashMap;

public class EqModelOrder {
    private static HashMap<Integer, String> normalModeNames;
    private static HashMap<Integer, String> tw101ModeNames;

    public static HashMap<Integer, String> getEqModelOrder(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        // The model check runs on every call, so one process can hand out both tables, each built
        // at most once.
        if (DeviceModel.isTw101(xmBluetoothDeviceInfo.getVid(), xmBluetoothDeviceInfo.getPid())) {
            if (tw101ModeNames == null) {
                tw101ModeNames = new HashMap(4);
                tw101ModeNames.put(Integer.valueOf(0), "动感");
                tw101ModeNames.put(Integer.valueOf(1), "均衡");
                tw101ModeNames.put(Integer.valueOf(2), "明亮");
                tw101ModeNames.put(Integer.valueOf(3), "人声");
            }
            return tw101ModeNames;
        } else if (normalModeNames != null) {
            return normalModeNames;
        } else {
            normalModeNames = new HashMap(2);
            normalModeNames.put(Integer.valueOf(0), "动感模式");
            normalModeNames.put(Integer.valueOf(1), "均衡模式");
            return normalModeNames;
        }
    }
}
