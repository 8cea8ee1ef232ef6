/*
 * Holds two result codes, 100 and 101.
 */
package com.xiaomi.bluetooth.datas.constants;

public interface ResultCodes {
    int CODE_100 = 100;
    int CODE_101 = 101;
}
