/*
 * Result of an operation: a single integer status, which the code shown sets to one of the CODE_
 * values from OperationSkill.
 */
package com.xiaomi.bluetooth.functions.operation.status;

public class DeviceStatus {
    public int status;

    public DeviceStatus() {
    }

    public DeviceStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DeviceStatus{" +
                "status=" + status +
                '}';
    }
}
