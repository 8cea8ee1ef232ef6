/*
 * Integer constants naming device configuration item types; TYPE_NONE is -1, and TYPE_36 is
 * written in hex as 0x24.
 */
package com.xiaomi.bluetooth.functions.config;

/**
 * 设备配置项类型
 */
public interface ConfigTypes {
    int TYPE_NONE = -1;

    int TYPE_1 = 1;
    int TYPE_2 = 2;
    int TYPE_3 = 3;
    int TYPE_4 = 4;
    int TYPE_5 = 5;
    int TYPE_6 = 6;
    int TYPE_7 = 7;
    int TYPE_9 = 9;
    int TYPE_10 = 10;
    int TYPE_11 = 11;
    int TYPE_12 = 12;
    int TYPE_13 = 13;

    int TYPE_36 = 0x24;

}
