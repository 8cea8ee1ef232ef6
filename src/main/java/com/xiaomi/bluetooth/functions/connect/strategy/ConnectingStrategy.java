/*
 * Marks a known device with the new connection state, emits it and republishes the cached
 * connection list. A device that is not in the list gets a freshly built info instead.
 */
package com.xiaomi.bluetooth.functions.connect.strategy;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.DeviceFactory;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.functions.livedata.ConnectionLiveData;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

public class ConnectingStrategy implements ConnectStateStrategy {

    private static final String TAG = "DeviceConnectConnectingStrategy";

    @Override
    public void onConnectStateChange(BluetoothDeviceExt ext, int connectState, PublishSubject<XmBluetoothDeviceInfo> emitter) {
        ArrayList<XmBluetoothDeviceInfo> xmBluetoothDeviceInfos = ConnectionListLiveData.getInstance().getValue();
        // Looks the device up by its BLE device when one is present, otherwise by its EDR device.
        XmBluetoothDeviceInfo foundDevice = DeviceInfoUtils.findDevice(ext.getBleDevice() != null ? ext.getBleDevice() : ext.getEdrDevice(), xmBluetoothDeviceInfos);
        if(foundDevice == null){//如果搜索不到 则直接取出返回
            LogManager.debug(TAG, "onConnectStateChange : no find device ");
            // This branch touches no LiveData, and a null result from setNoHistoryState means
            // nothing is emitted.
            XmBluetoothDeviceInfo info = DeviceFactory.setNoHistoryState(ext, connectState);
            if (info != null) {
                emitter.onNext(info);
            }
            return;
        }
        LogManager.debug(TAG, "onConnecting : xmBluetoothDeviceInfo = " + foundDevice);
        // The entry is changed in place inside the cached list, so reposting that same list at the
        // end carries the new state to list observers.
        foundDevice.setConnectionState(connectState);
        emitter.onNext(foundDevice);
        ConnectionLiveData.getInstance().postValue(foundDevice);
        ConnectionListLiveData.getInstance().postValue(xmBluetoothDeviceInfos);
    }
}
