/*
 * OTA-capable device action that refuses OTA when LowPowerCheckFunction rejects the device info,
 * showing error code 1100 with its looked-up message through the callback.
 */
package com.xiaomi.bluetooth.functions.device.action;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.operation.LowPowerCheckFunction;

public class OtaDeviceAction extends OtaSynchronizationAction {
    public OtaDeviceAction(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        super(xmBluetoothDeviceInfo);
    }

    @Override
    public boolean checkCanOta(OtaCallback otaCallback) {
        // Unlike the other hooks, this path uses the callback without a null check, so a non-null
        // callback is required.
        final Boolean function = new LowPowerCheckFunction().function(deviceInfo);
        if (!function) {
            otaCallback.showOtaError(getOtaErrorMessage(1100), 1100);
        }
        return function;
    }

    @Override
    public void onOtaError(int errCode, OtaCallback otaCallback) {
        if (otaCallback == null) {
            return;
        }
        otaCallback.showOtaError(getOtaErrorMessage(errCode), errCode);
    }
}
