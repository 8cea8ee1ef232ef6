/*
 * Holds int codes whose values repeat, in runs restarting at 0 or 1, under distinct names.
 */
package com.xiaomi.bluetooth.datas.constants;

public interface GeneralConstants {
    /**
     * Many names here share a value, such as CODE_2, CODE_5 and CODE_21 all being 0, so two of
     * them cannot both be case labels in one switch.
     */
    int CODE_1 = 3;
    int CODE_2 = 0;
    int CODE_3 = 1;
    int CODE_4 = 2;
    int CODE_5 = 0;
    int CODE_6 = 1;
    int CODE_7 = 2;
    int CODE_8 = 3;
    int CODE_9 = 4;
    int CODE_10 = 5;
    int CODE_11 = 6;
    int CODE_12 = 1;
    int CODE_13 = 2;
    int CODE_14 = 3;
    int CODE_15 = 4;
    int CODE_16 = 5;
    int CODE_17 = 6;
    int CODE_18 = 7;
    int CODE_19 = 8;
    int CODE_20 = 9;
    int CODE_21 = 0;
    int CODE_22 = 1;
    int CODE_23 = 1;
    int CODE_24 = 0;
    int CODE_25 = 0;
    int CODE_26 = 1;
    int CODE_27 = 2;
    int CODE_28 = 0;
    int CODE_29 = 1;
    int CODE_30 = 2;
    int CODE_31 = 3;
    int CODE_32 = 4;
    int CODE_33 = 11;
    /**
     * CODE_34 is the only negative value in this set.
     */
    int CODE_34 = -1;
    int CODE_35 = 0;
    int CODE_36 = 1;
    int CODE_37 = 2;
}
