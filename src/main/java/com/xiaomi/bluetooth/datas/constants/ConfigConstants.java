/*
 * Groups int constants into two nested interfaces, StateCodes and ByteFlags.
 */
package com.xiaomi.bluetooth.datas.constants;

public class ConfigConstants {
    /**
     * StateCodes holds the same three values as ConnectionStates, -1, 0 and 1.
     */
    public interface StateCodes {
        int STATE_NEG_1 = -1;
        int STATE_0 = 0;
        int STATE_1 = 1;
    }

    public interface ByteFlags {
        /**
         * FLAG_1 and FLAG_3 both hold 255, which is out of range for a signed byte, so storing
         * them in a byte needs a cast and yields -1.
         */
        int FLAG_1 = 255;
        int FLAG_2 = 31;
        int FLAG_3 = 255;
        int FLAG_4 = 0;
        int FLAG_5 = 1;
        int FLAG_6 = 0;
        int FLAG_7 = 1;
        int FLAG_8 = 2;
        int FLAG_9 = 6;
        int FLAG_10 = 0;
        int FLAG_11 = 1;
        int FLAG_12 = 0;
        int FLAG_13 = 1;
        int FLAG_14 = 2;
        int FLAG_15 = 3;
        int FLAG_16 = 4;
        int FLAG_17 = 3;
    }

}
