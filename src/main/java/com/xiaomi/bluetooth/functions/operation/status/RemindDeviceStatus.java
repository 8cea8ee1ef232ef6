/*
 * A DeviceStatus that also carries the device's reminds as RemindBuilder objects.
 */
package com.xiaomi.bluetooth.functions.operation.status;

import com.xiaomi.bluetooth.functions.builder.RemindBuilder;

import java.util.List;

public class RemindDeviceStatus extends DeviceStatus {

    public RemindDeviceStatus() {
    }

    public RemindDeviceStatus(int status) {
        super(status);
    }

    /**
     * Null after a failed read, and otherwise a list that is empty when the device has none.
     * CreateRemindOperation checks its size to detect a full list.
     */
    public List<RemindBuilder> reminds;

    @Override
    public String toString() {
        return "RemindDeviceStatus{" +
                "mZiMiAlarms=" + reminds +
                ", status=" + status +
                '}';
    }
}
