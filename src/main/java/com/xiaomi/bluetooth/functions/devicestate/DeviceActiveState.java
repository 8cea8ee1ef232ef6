/*
 * One step of the device-active chain, acting on the shared context.
 */
package com.xiaomi.bluetooth.functions.devicestate;

public interface DeviceActiveState {
    void onDeviceActiveChange(DeviceActiveContext context);
}
