/*
 * Holds int and byte codes whose numbers do not follow from their names.
 */
package com.xiaomi.bluetooth.datas.constants;

public interface DeviceConstants {
    int CODE_1 = 0;
    int CODE_2 = 1;
    int CODE_3 = -1;
    int CODE_4 = 9;
    int CODE_5 = 10;
    /**
     * CODE_6 is a byte -1, while CODE_3 is an int -1, so they compare equal after widening.
     */
    byte CODE_6 = -1;
    byte CODE_7 = 6;
}
