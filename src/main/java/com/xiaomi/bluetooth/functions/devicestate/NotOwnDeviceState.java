/*
 * Entry step of the chain. It looks up the context's device in the current connection list with
 * DeviceInfoUtils.findDevice and refreshes the list when the device is absent. Otherwise it stores
 * the match and moves on to DisconnectedState.
 */
package com.xiaomi.bluetooth.functions.devicestate;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;

/**
 * Initial state: looks up the device in the current connection list.
 */
public class NotOwnDeviceState implements DeviceActiveState {
    private static final String TAG = "ActiveNotOwnDeviceState";

    @Override
    public void onDeviceActiveChange(DeviceActiveContext context) {
        XmBluetoothDeviceInfo connectInfo = DeviceInfoUtils.findDevice(context.getBluetoothDevice(), ConnectionListLiveData.getInstance().getValue());
        // The state stays here when there is no match, so the next call searches again.
        if (connectInfo == null) {
            LogManager.debug("ActiveNotOwnDeviceState", "onDeviceActiveChange : device not own");
            ConnectionListLiveData.getInstance().refreshConnectList();
        } else {
            // Stored before advancing because every later step reads it.
            context.setXmBluetoothDeviceInfo(connectInfo);
            context.setDeviceActiveState(new DisconnectedState());
            context.deviceActiveChange();
        }
    }
}
