/*
 * A DeviceStatus that also carries the device's alarms as AlarmBuilder objects.
 */
package com.xiaomi.bluetooth.functions.operation.status;

import com.xiaomi.bluetooth.functions.builder.AlarmBuilder;

import java.util.List;

public class AlarmDeviceStatus extends DeviceStatus {

    public AlarmDeviceStatus() {
    }

    public AlarmDeviceStatus(int status) {
        super(status);
    }

    /**
     * The device's alarms, which toString prints under the label mZiMiAlarms.
     */
    public List<AlarmBuilder> alarms;

    @Override
    public String toString() {
        return "AlarmDeviceStatus{" +
                "mZiMiAlarms=" + alarms +
                ", status=" + status +
                '}';
    }
}
