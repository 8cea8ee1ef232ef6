/*
 * Applies a failed connection state: the device's electric entry is cleared, and the matching
 * device is updated, emitted and reported as not connected. A device missing from the connection
 * list gets a newly built info, which is emitted and reported without touching LiveData.
 */
package com.xiaomi.bluetooth.functions.connect.strategy;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.DeviceFactory;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.functions.livedata.ConnectionLiveData;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

public class FailStrategy implements ConnectStateStrategy {
    private static final String TAG = "DeviceConnectFailStrategy";

    @Override
    public void onConnectStateChange(BluetoothDeviceExt xmBluetoothDeviceExt, int connectState, PublishSubject<XmBluetoothDeviceInfo> emitter) {
        // Runs before the lookup, so the entry is removed even when the device is not found in the
        // list.
        ElectricLiveData.getInstance().remove(xmBluetoothDeviceExt);
        ArrayList<XmBluetoothDeviceInfo> xmBluetoothDeviceInfos = ConnectionListLiveData.getInstance().getValue();
        // Looks the device up by its BLE device when one is present, otherwise by its EDR device,
        // the same way ConnectingStrategy does.
        XmBluetoothDeviceInfo foundDevice = DeviceInfoUtils.findDevice(xmBluetoothDeviceExt.getBleDevice() != null ? xmBluetoothDeviceExt.getBleDevice() : xmBluetoothDeviceExt.getEdrDevice(), xmBluetoothDeviceInfos);
        if(foundDevice == null){//如果搜索不到 则直接取出返回
            LogManager.debug(TAG, "onConnectStateChange : no find device ");
            XmBluetoothDeviceInfo info = DeviceFactory.setNoHistoryState(xmBluetoothDeviceExt, connectState);
            if (info != null) {
                OnetrackReporter.getInstance().reportConnectState(info,false);
                emitter.onNext(info);
            }
            return;
        }
        LogManager.debug(TAG, "onConnectFail : xmBluetoothDeviceInfo = " + foundDevice);
        foundDevice.setConnectionState(connectState);
        // The action is refreshed after the new state is set, so it receives the device with the
        // updated state.
        DeviceActionManager.getInstance().updateDeviceAction(foundDevice);
        emitter.onNext(foundDevice);
        ConnectionLiveData.getInstance().postValue(foundDevice);
        // Unlike ConnectingStrategy, the list is refreshed through refreshConnectList() rather than by
        // reposting the cached value.
        ConnectionListLiveData.getInstance().refreshConnectList();
        // Both branches report the connect state with false; in this branch the report comes after
        // all LiveData updates.
        OnetrackReporter.getInstance().reportConnectState(foundDevice,false);
    }
}
