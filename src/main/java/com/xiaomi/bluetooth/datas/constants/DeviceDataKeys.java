/*
 * Holds the string keys for device info data, device status data, a connect-finish tone and a
 * common file.
 */
package com.xiaomi.bluetooth.datas.constants;

// 设备数据键名
public interface DeviceDataKeys {
    String DEVICE_INFO_DATA = "device_info_data";
    /**
     * The key string keeps the spelling statues, so any lookup must use this exact text.
     */
    String DEVICE_STATUES_DATA = "device_statues_data";
    String CONNECT_FINISH_TONE = "connect_finish_tone";
    String COMMON_FILE = "common_file";
}
