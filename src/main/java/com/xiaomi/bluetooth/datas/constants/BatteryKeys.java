/*
 * Holds the string keys under which remaining battery values for a Bluetooth device, earphone,
 * sound box and alarm are stored or passed.
 */
package com.xiaomi.bluetooth.datas.constants;

// 电池相关键名
public interface BatteryKeys {
    String BLUETOOTH_DEVICE_BATTERY_KEY = "BLUETOOTH_DEVICE_REMAINING_BATTERY";
    String EARPHONE_BATTERY_KEY = "EARPHONE_REMAINING_BATTERY";
    String SOUNDBOX_BATTERY_KEY = "SOUNDBOX_REMAINING_BATTERY";
    String ALARM_BATTERY_KEY = "ALARM_REMAINING_BATTERY";
}
