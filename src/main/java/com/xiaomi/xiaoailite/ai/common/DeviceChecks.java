/*
 * Identifies specific devices by fixed vendor and product id pairs, and reports whether the
 * Bluetooth proxy currently lists any connected device.
 */
package com.xiaomi.xiaoailite.ai.common;

import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.bluetooth.BluetoothProxy;

public final class DeviceChecks {

    public static boolean isMB05(int vid, int pid) {
        return vid == 0x01f8 && pid == 0x1501;
    }

    public static boolean isNZB01(int vid, int pid) {
        return vid == 0x5a4d && pid == 0xac01;
    }

    /**
     * True only when the connected-device collection is neither null nor empty.
     */
    public static boolean hasConnectedBTDevices() {
        return !CollectionUtils.isEmpty(BluetoothProxy
                .getInstance()
                .getConnectedDevice());
    }
}
