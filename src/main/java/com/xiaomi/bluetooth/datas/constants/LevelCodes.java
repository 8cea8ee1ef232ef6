/*
 * Holds four levels whose values run from 0 to 3, one below each name's number.
 */
package com.xiaomi.bluetooth.datas.constants;

public interface LevelCodes {
    int LEVEL_1 = 0;
    int LEVEL_2 = 1;
    int LEVEL_3 = 2;
    int LEVEL_4 = 3;
}
