/*
 * Process-wide LiveData for a single device-info value, reached through getInstance. Its overrides
 * only call through to MutableLiveData, so setValue must run on the main thread, postValue may be
 * used from other threads, and observers get the latest value.
 */
package com.xiaomi.bluetooth.functions.livedata;

import androidx.lifecycle.MutableLiveData;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

/**
 * 设备连接LiveData
 */
public class ConnectionLiveData extends MutableLiveData<XmBluetoothDeviceInfo> {

    private static class Holder {
        private static final ConnectionLiveData INSTANCE = new ConnectionLiveData();
    }

    private ConnectionLiveData() {

    }

    public static ConnectionLiveData getInstance() {
        return ConnectionLiveData.Holder.INSTANCE;
    }


    @Override
    public void setValue(XmBluetoothDeviceInfo value) {
        super.setValue(value);
    }

    @Override
    public void postValue(XmBluetoothDeviceInfo value) {
        super.postValue(value);
    }


    @Override
    public XmBluetoothDeviceInfo getValue() {
        return super.getValue();
    }
}
