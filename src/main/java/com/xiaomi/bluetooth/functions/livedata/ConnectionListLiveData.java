/*
 * Holds the process-wide list of devices as LiveData. refreshConnectList loads the list from
 * HistoryDataManager and stores it with setValue. getFirstDevice returns the head of the list, or
 * null, and ConnectionBus reads the same head when the active device changes. The overrides only
 * call through to MutableLiveData.
 */
package com.xiaomi.bluetooth.functions.livedata;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.ArrayList;

/**
 * 蓝牙连接列表
 */
public class ConnectionListLiveData extends MutableLiveData<ArrayList<XmBluetoothDeviceInfo>> {

    private static final String TAG = "ConnectionListLiveData";

    private static class Holder {
        private static final ConnectionListLiveData INSTANCE = new ConnectionListLiveData();
    }

    private ConnectionListLiveData() {

    }

    public static ConnectionListLiveData getInstance() {
        return Holder.INSTANCE;
    }

    public void refreshConnectList() {
        // LiveData requires setValue on the main thread, so this relies on getHistoryList emitting
        // there. postValue is the variant for other threads.
        HistoryDataManager.getInstance().getHistoryList()
                .subscribe(xmBluetoothDeviceInfos -> {
                    ConnectionListLiveData.getInstance().setValue(xmBluetoothDeviceInfos);
                    LogManager.d(TAG, "getConnectList : xmBluetoothDeviceInfos = " + xmBluetoothDeviceInfos);
                });
    }

    @Nullable
    public XmBluetoothDeviceInfo getFirstDevice() {
        // ObjectUtils.isNotEmpty is false for both a null list and an empty one, so either case
        // returns null rather than failing on get(0).
        if (ObjectUtils.isNotEmpty(getValue())) {
            return getValue().get(0);
        }
        return null;
    }


    @Override
    public void setValue(ArrayList<XmBluetoothDeviceInfo> value) {
        super.setValue(value);
    }

    @Override
    public void postValue(ArrayList<XmBluetoothDeviceInfo> value) {
        super.postValue(value);
    }

    @Override
    public ArrayList<XmBluetoothDeviceInfo> getValue() {
        return super.getValue();
    }
}
