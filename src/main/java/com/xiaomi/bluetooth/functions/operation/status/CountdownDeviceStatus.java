/*
 * A DeviceStatus that may also carry the device's running countdown as a CountdownBuilder.
 */
package com.xiaomi.bluetooth.functions.operation.status;

import com.xiaomi.bluetooth.functions.builder.CountdownBuilder;

public class CountdownDeviceStatus extends DeviceStatus {

    public CountdownDeviceStatus() {
    }

    public CountdownDeviceStatus(int status) {
        super(status);
    }

    /**
     * ReadCountdownOperation sets this only when the device reports an active countdown. Otherwise
     * it stays null, even on success.
     */
    public CountdownBuilder countdownBuild;

    @Override
    public String toString() {
        return "CountdownDeviceStatus{" +
                "mCountdownBuild=" + countdownBuild +
                ", status=" + status +
                '}';
    }
}
