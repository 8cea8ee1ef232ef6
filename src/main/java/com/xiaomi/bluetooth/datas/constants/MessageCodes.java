/*
 * Groups int codes into EventCodes and RequestCodes.
 */
package com.xiaomi.bluetooth.datas.constants;

public class MessageCodes {
    public interface EventCodes {
        /**
         * Event codes run 1001 to 1015 plus 2000, 1050 and 1051, declared with 2000 ahead of 1050.
         */
        int CODE_1001 = 1001;
        int CODE_1002 = 1002;
        int CODE_1003 = 1003;
        int CODE_1004 = 1004;
        int CODE_1005 = 1005;
        int CODE_1006 = 1006;
        int CODE_1007 = 1007;
        int CODE_1008 = 1008;
        int CODE_1009 = 1009;
        int CODE_1010 = 1010;
        int CODE_1011 = 1011;
        int CODE_1012 = 1012;
        int CODE_1013 = 1013;
        int CODE_1014 = 1014;
        int CODE_1015 = 1015;
        int CODE_2000 = 2000;
        int CODE_1050 = 1050;
        int CODE_1051 = 1051;
    }

    public interface RequestCodes {
        /**
         * These reuse values 1001 to 1006 from EventCodes, so a code tells the two groups apart
         * only by where it is used.
         */
        int CODE_1001 = 1001;
        int CODE_1002 = 1002;
        int CODE_1003 = 1003;
        int CODE_1004 = 1004;
        int CODE_1005 = 1005;
        int CODE_1006 = 1006;
    }
}
