/*
 * Package-private fields with no methods: two version numbers and a pair result.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.model;

public class AuthSendCalcResult {
    int versionResponse;
    int version;

    int pairResult;
}
