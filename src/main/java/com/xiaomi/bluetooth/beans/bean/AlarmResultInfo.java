/*
 * Generic carrier for an alarm operation's outcome: a result of type T or a BaseError, plus the
 * device it concerns, which no constructor sets and must be supplied through
 * setBluetoothDeviceExt.
 */
package com.xiaomi.bluetooth.beans.bean;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;

/**
 * 保存闹钟操作的结果及错误信息
 *
 * @param <T> 结果类型
 */

public class AlarmResultInfo<T> {

    private T mResult;
    private BaseError mBaseError;

    private BluetoothDeviceExt mBluetoothDeviceExt;

    /**
     * Error-only form: the result is set to null explicitly, so getResult reads as empty for this
     * case.
     */
    public AlarmResultInfo(BaseError baseError) {
        mBaseError = baseError;
        mResult = null;
    }

    public AlarmResultInfo(T result, BaseError baseError) {
        mResult = result;
        mBaseError = baseError;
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
        // The device is not printed, only result and error.
        return "AlarmResultInfo{" +
                "mResult=" + mResult +
                ", mBaseError=" + mBaseError +
                '}';
    }
}
