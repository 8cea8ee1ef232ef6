/*
 * Generic outcome of one device command, tied to the device it ran on: one constructor records a
 * BaseError, the other a result of type T, and whichever is not passed stays null until its setter
 * is used.
 */
package com.xiaomi.bluetooth.beans.bean;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;

/**
 * 设备命令的返回结果
 *
 */

public class DeviceCmdResult<T> {
    private T mResult;
    private BaseError mBaseError;

    private BluetoothDeviceExt mBluetoothDeviceExt;

    public DeviceCmdResult(BaseError baseError, BluetoothDeviceExt bluetoothDeviceExt) {
        mBaseError = baseError;
        mBluetoothDeviceExt = bluetoothDeviceExt;
    }

    /**
     * Success form: mBaseError stays null, which is how this case differs from the failure form
     * built by the other constructor.
     */
    public DeviceCmdResult(T result, BluetoothDeviceExt bluetoothDeviceExt) {
        mResult = result;
        mBluetoothDeviceExt = bluetoothDeviceExt;
    }

    public BaseError getBaseError() {
        return mBaseError;
    }

    public BluetoothDeviceExt getBluetoothDeviceExt() {
        return mBluetoothDeviceExt;
    }

    public T getResult() {
        return mResult;
    }

    public void setBaseError(BaseError baseError) {
        mBaseError = baseError;
    }

    public void setBluetoothDeviceExt(final BluetoothDeviceExt bluetoothDeviceExt) {
        mBluetoothDeviceExt = bluetoothDeviceExt;
    }

    public void setResult(T result) {
        mResult = result;
    }

    @Override
    public String toString() {
        // Unlike AlarmResultInfo, the device is included in the text.
        return "DeviceCmdResult{" +
                "mResult=" + mResult +
                ", mBaseError=" + mBaseError +
                ", mBluetoothDeviceExt=" + mBluetoothDeviceExt +
                '}';
    }
}
