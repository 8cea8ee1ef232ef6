/*
 * Package-private holder of an int type array and CommonConfig entries, with no methods.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.model;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class GetDeviceConfig {
    int[] types;
    CommonConfig[] configs;
}
