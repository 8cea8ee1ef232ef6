/*
 * Holds the SDK's error codes and turns a main code (the area) and a sub code (the cause) into one
 * readable line. The leading hex digit of the 0x2…, 0x3… and 0x5… sub codes matches
 * CODE_CONNECTION, CODE_COMMAND and CODE_DEVICE.
 */
package com.xiaomi.aivsbluetoothsdk.constant;

/**
 * Error codes of BaseError: a main code (the area) and a sub code (the cause).
 */
public class ErrorCode {
    /**
     * ERROR_NONE is also a case in code2Msg, so sub code 0 reads "success" whatever the main code
     * is.
     */
    public static final int ERROR_NONE = 0;

    public static final int CODE_CONNECTION = 2;
    public static final int CODE_COMMAND = 3;
    public static final int CODE_DEVICE = 5;

    public static final int SUB_ERR_PARAMETER = 0x1001;
    public static final int SUB_ERR_BLUETOOTH_OFF = 0x1003;
    public static final int SUB_ERR_AUTH = 0x1004;
    public static final int SUB_ERR_SCAN_FAILED = 0x2002;
    public static final int SUB_ERR_SCANNING = 0x2004;
    public static final int SUB_ERR_UPDATING = 0x2005;
    public static final int SUB_ERR_EDR_CONNECT = 0x2006;
    public static final int SUB_ERR_EDR_RESET = 0x2008;
    public static final int SUB_ERR_SEND_FAILED = 0x3002;
    public static final int SUB_ERR_RESPONSE = 0x3004;
    public static final int SUB_ERR_PARSE = 0x3005;
    public static final int SUB_ERR_TIMEOUT = 0x3007;
    public static final int SUB_ERR_AUTH_DEVICE = 0x5001;
    public static final int SUB_ERR_WRONG_PARAM = 0xEE01;
    public static final int SUB_ERR_FILE = 0xEEEF;

    /**
     * A readable message for the sub code; the main code only prefixes it.
     */
    public static String code2Msg(int code, int subCode) {
        String msg;
        // The switch looks only at subCode. The main code is never checked, so any value, listed
        // or not, is printed as given.
        switch (subCode) {
            case ERROR_NONE: msg = "success"; break;
            case SUB_ERR_PARAMETER: msg = "parameter error"; break;
            case SUB_ERR_BLUETOOTH_OFF: msg = "bluetooth is off"; break;
            case SUB_ERR_AUTH: msg = "auth data error"; break;
            case SUB_ERR_SCAN_FAILED: msg = "scan failed"; break;
            case SUB_ERR_SCANNING: msg = "scan already running"; break;
            case SUB_ERR_UPDATING: msg = "device is updating"; break;
            case SUB_ERR_EDR_CONNECT: msg = "connect classic bluetooth failed"; break;
            case SUB_ERR_EDR_RESET: msg = "cannot connect classic bluetooth, reset device"; break;
            case SUB_ERR_SEND_FAILED: msg = "send data failed"; break;
            case SUB_ERR_RESPONSE: msg = "response is error"; break;
            case SUB_ERR_PARSE: msg = "parse data failed"; break;
            case SUB_ERR_TIMEOUT: msg = "waiting for response timeout"; break;
            case SUB_ERR_AUTH_DEVICE: msg = "auth device failed"; break;
            case SUB_ERR_WRONG_PARAM: msg = "wrong param"; break;
            case SUB_ERR_FILE: msg = "file error"; break;
            // A sub code that is not listed, negative ones included, gives "unknown error" and
            // never throws.
            default: msg = "unknown error"; break;
        }
        // Example: code2Msg(3, 0x3007) gives "[3/0x3007] waiting for response timeout".
        // toHexString writes lowercase digits with no padding, so 0xEE01 prints as "0xee01" and 0
        // as "0x0". A negative sub code prints as eight two's-complement hex digits.
        return "[" + code + "/0x" + Integer.toHexString(subCode) + "] " + msg;
    }
}
