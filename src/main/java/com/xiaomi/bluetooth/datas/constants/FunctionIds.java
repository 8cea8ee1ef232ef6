/*
 * Lists int function ids, each named after its own value, and one string key, FUNCTION_ID_KEY. The
 * ids fall in separate numeric ranges, from single digits up to the 16001 group, and are not
 * declared in numeric order. Because interface fields are compile-time constants, callers hold
 * copies of these values.
 */
package com.xiaomi.bluetooth.datas.constants;

// 功能ID常量
public interface FunctionIds {
    /**
     * No two ids here share a value, so any of them can sit together as case labels in one switch.
     */
    int FUNCTION_3014 = 3014;
    int FUNCTION_3015 = 3015;
    int FUNCTION_3016 = 3016;
    int FUNCTION_3017 = 3017;
    int FUNCTION_3018 = 3018;
    int FUNCTION_3019 = 3019;
    int FUNCTION_3020 = 3020;
    int FUNCTION_3021 = 3021;
    int FUNCTION_3022 = 3022;
    int FUNCTION_3023 = 3023;
    /**
     * The numbers jump from 3023 to 3033 and from 3040 to 3043, so the ids are not a contiguous
     * range and cannot be found by adding to a base.
     */
    int FUNCTION_3033 = 3033;
    int FUNCTION_3034 = 3034;
    int FUNCTION_3035 = 3035;
    int FUNCTION_3036 = 3036;
    int FUNCTION_3037 = 3037;
    int FUNCTION_3038 = 3038;
    int FUNCTION_3039 = 3039;
    int FUNCTION_3040 = 3040;
    int FUNCTION_3043 = 3043;
    int FUNCTION_3044 = 3044;
    int FUNCTION_3045 = 3045;
    int FUNCTION_3046 = 3046;
    int FUNCTION_3047 = 3047;
    int FUNCTION_4001 = 4001;
    int FUNCTION_4002 = 4002;
    int FUNCTION_4003 = 4003;
    int FUNCTION_9006 = 9006;
    int FUNCTION_9007 = 9007;
    int FUNCTION_1000 = 1000;
    int FUNCTION_10001 = 10001;
    int FUNCTION_1100 = 1100;
    int FUNCTION_11001 = 11001;
    int FUNCTION_11003 = 11003;
    int FUNCTION_1200 = 1200;
    int FUNCTION_1500 = 1500;
    int FUNCTION_1300 = 1300;
    int FUNCTION_13001 = 13001;
    int FUNCTION_13002 = 13002;
    int FUNCTION_13003 = 13003;
    int FUNCTION_13004 = 13004;
    int FUNCTION_13005 = 13005;
    int FUNCTION_13006 = 13006;
    int FUNCTION_13007 = 13007;
    int FUNCTION_13008 = 13008;
    int FUNCTION_13009 = 13009;
    int FUNCTION_13011 = 13011;
    int FUNCTION_13012 = 13012;
    int FUNCTION_13013 = 13013;
    int FUNCTION_13015 = 13015;
    int FUNCTION_13016 = 13016;
    int FUNCTION_13017 = 13017;
    int FUNCTION_13018 = 13018;
    int FUNCTION_4004 = 4004;
    int FUNCTION_4005 = 4005;
    int FUNCTION_4006 = 4006;
    int FUNCTION_4007 = 4007;
    int FUNCTION_4008 = 4008;
    int FUNCTION_4009 = 4009;
    int FUNCTION_4010 = 4010;
    /**
     * Ids such as 500, 600 and 700 sit next to four-digit ids that start with the same digit, but
     * nothing here links them.
     */
    int FUNCTION_500 = 500;
    int FUNCTION_5001 = 5001;
    int FUNCTION_5002 = 5002;
    int FUNCTION_5004 = 5004;
    int FUNCTION_5005 = 5005;
    int FUNCTION_600 = 600;
    int FUNCTION_6001 = 6001;
    int FUNCTION_700 = 700;
    int FUNCTION_7001 = 7001;
    int FUNCTION_7002 = 7002;
    int FUNCTION_7003 = 7003;
    int FUNCTION_7004 = 7004;
    int FUNCTION_800 = 800;
    int FUNCTION_900 = 900;
    int FUNCTION_9001 = 9001;
    int FUNCTION_9002 = 9002;
    int FUNCTION_9003 = 9003;
    int FUNCTION_9004 = 9004;
    int FUNCTION_9005 = 9005;
    int FUNCTION_1400 = 1400;
    int FUNCTION_1600 = 1600;
    int FUNCTION_16001 = 16001;
    /**
     * The lowest ids, 1 to 4, are declared late in the list, so reading top-down does not give
     * numeric order.
     */
    int FUNCTION_1 = 1;
    int FUNCTION_2 = 2;
    int FUNCTION_3 = 3;
    int FUNCTION_4 = 4;
    int FUNCTION_1001 = 1001;
    int FUNCTION_1002 = 1002;
    int FUNCTION_1003 = 1003;
    int FUNCTION_2001 = 2001;
    int FUNCTION_2002 = 2002;
    int FUNCTION_2003 = 2003;
    int FUNCTION_2004 = 2004;
    int FUNCTION_2005 = 2005;
    int FUNCTION_3007 = 3007;
    int FUNCTION_3001 = 3001;
    int FUNCTION_3002 = 3002;
    int FUNCTION_3003 = 3003;
    int FUNCTION_3004 = 3004;
    int FUNCTION_3005 = 3005;
    int FUNCTION_3006 = 3006;
    int FUNCTION_3008 = 3008;
    int FUNCTION_3009 = 3009;
    int FUNCTION_3010 = 3010;
    int FUNCTION_3011 = 3011;
    int FUNCTION_3012 = 3012;
    int FUNCTION_3013 = 3013;
    /**
     * The only non-numeric member, a string key under which one of the ids above can be stored or
     * passed.
     */
    String FUNCTION_ID_KEY = "function_id";
}
