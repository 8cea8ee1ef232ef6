/*
 * Contract for reacting to a device connection state change and pushing the resulting device info
 * to a shared subject.
 */
package com.xiaomi.bluetooth.functions.connect.strategy;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import io.reactivex.subjects.PublishSubject;

public interface ConnectStateStrategy {
    void onConnectStateChange(BluetoothDeviceExt ext , int connectState, PublishSubject<XmBluetoothDeviceInfo> emitter);
}
