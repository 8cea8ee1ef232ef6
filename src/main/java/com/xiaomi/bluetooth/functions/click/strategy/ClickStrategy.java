package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import io.reactivex.disposables.Disposable;

/**
 * The returned Disposable stops a click chain that is still waiting on a dialog.
 */
public interface ClickStrategy {
    /**
     * 注意该方法的线程
     * @param device   耳机信息
     * @param data     耳机对应的功能项
     * @param functionId 耳机对应的功能项Id
     * @return Disposable
     */
    Disposable onClick(XmBluetoothDeviceInfo device, DeviceDetailsItemData data, int functionId);
}
