/*
 * Holds the string keys for values passed around during connection, scanning, connect guides and
 * device settings.
 */
package com.xiaomi.bluetooth.datas.constants;

// 连接相关键名
public interface ConnectKeys {
    /**
     * Each key's string is the lower-case form of its constant name, so a key and its constant can
     * be matched by sight.
     */
    String BLUETOOTH_DEVICE = "bluetooth_device";
    String BLE_DEVICE = "ble_device";
    String PAGE_CAN_CLOSE = "page_can_close";
    String CONNECT_START_TYPE = "connect_start_type";
    String USE_VID = "use_vid";
    String USE_PID = "use_pid";
    String RE_SCAN_DEVICE = "re_scan_device";
    String RE_SCAN_PAIRED_DEVICE = "re_scan_paired_device";
    String BLUETOOTH_POSITION = "bluetooth_position";
    /**
     * Several keys such as this one are named like yes-or-no flags, but this code fixes only the
     * key, not what type of value it goes with.
     */
    String IS_HEADSET_LEFT = "is_headset_left";
    String CONNECT_GUIDE_POSITION = "connect_guide_position";
    String CONNECT_GUIDE_FROM = "connect_guide_from";
    String CONNECT_GUIDE_ONETRACK_FROM = "connect_guide_onetrack_from";
    String START_CONNECT_GUIDE = "start_connect_guide";
    String FROM_CONNECT_GUIDE_PUSH = "from_connect_guide_push";
    String FROM_GUIDE_DIALOG = "from_guide_dialog";
    String IS_DEVICE_SETTING = "is_device_setting";
    String DEVICE_SETTING_TYPE = "device_setting_type";
    String IS_DEVICE_CONNECTED = "is_device_connected";
    String IS_FROM_DETAILS = "is_from_details";
    String CONNECT_GUIDE_FUNCTION_DATA = "connect_guide_function_data";
    String CONNECT_GUIDE_FUNCTION_ID = "connect_guide_function_id";
    String LAB_IS_FROM_MORE_SETTING = "lab_is_from_more_setting";
}
