/*
 * Gathers small byte constants whose names carry their own values.
 */
package com.xiaomi.bluetooth.datas.constants;

// 字节常量
public interface ByteCodes {
    /**
     * Declared as byte, so these can be passed where a byte is expected without a cast.
     */
    byte BYTE_CODE_1 = 1;
    byte BYTE_CODE_2 = 2;
    byte BYTE_CODE_0 = 0;
    byte BYTE_CODE_3 = 3;
    byte BYTE_CODE_4 = 4;
    byte BYTE_CODE_5 = 5;
    byte BYTE_CODE_6 = 6;
}
