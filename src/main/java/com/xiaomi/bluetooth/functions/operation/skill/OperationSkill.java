/*
 * Common contract for device operations: each one takes a device and a Builder and returns a
 * stream of DeviceStatus. The CODE_ constants are the status values those streams carry.
 */
package com.xiaomi.bluetooth.functions.operation.skill;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.builder.Builder;
import com.xiaomi.bluetooth.functions.operation.status.DeviceStatus;

import io.reactivex.Observable;

public interface OperationSkill {

    int CODE_SUCCESS = 1000;
    int CODE_COUNTDOWN = 1001;
    int CODE_ERROR = 1002;
    int CODE_NO_DATA = 1003;
    int CODE_FULL = 1004;

    <T extends DeviceStatus> Observable<T> operationDevice(XmBluetoothDeviceInfo bluetoothDeviceInfo, Builder bluetoothFacadeBuild);
}
