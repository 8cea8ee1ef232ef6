/*
 * Holds five status values, 0 to 4, each one below its name's number.
 */
package com.xiaomi.bluetooth.datas.constants;

public interface StatusValues {
    int STATUS_1 = 0;
    int STATUS_2 = 1;
    int STATUS_3 = 2;
    int STATUS_4 = 3;
    int STATUS_5 = 4;
}
