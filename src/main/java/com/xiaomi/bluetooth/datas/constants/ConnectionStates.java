/*
 * Holds three int states, -1, 0 and 1.
 */
package com.xiaomi.bluetooth.datas.constants;

public interface ConnectionStates {
    int STATE_NEG_1 = -1;
    int STATE_0 = 0;
    int STATE_1 = 1;
}
