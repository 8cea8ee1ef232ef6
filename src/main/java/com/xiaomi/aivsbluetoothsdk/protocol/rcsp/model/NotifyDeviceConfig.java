/*
 * Package-private holder of a CommonConfig array, with no methods or behavior.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.model;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class NotifyDeviceConfig {
    CommonConfig[] configs;
}
