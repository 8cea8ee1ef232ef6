/*
 * Package-private fields with no methods: two version numbers and two byte arrays.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.model;

public class AuthCheck {
    int versionResponse;
    int version;
    byte[] randomFactor;
    byte[] result;
}
