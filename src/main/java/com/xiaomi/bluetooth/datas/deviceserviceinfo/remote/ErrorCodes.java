/*
 * Result codes for remote requests; success is positive and failures are negative.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.remote;

public interface ErrorCodes {
    int CODE_SUCCESS = 10000;
    int CODE_FAIL = -100;
    int CODE_NETWORK_ERROR = -200;
    int CODE_PARSE_ERROR = -300;
}
