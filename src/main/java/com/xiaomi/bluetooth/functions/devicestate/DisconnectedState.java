/*
 * Chain step that only refreshes the connection list when the found device is disconnected.
 * Otherwise it moves straight on to FirstState.
 */
package com.xiaomi.bluetooth.functions.devicestate;

import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

public class DisconnectedState implements DeviceActiveState {
    private static final String TAG = "DeviceActiveDisConnectState";

    @Override
    public void onDeviceActiveChange(DeviceActiveContext context) {
        // Relies on device info that NotOwnDeviceState stored; null info would throw here.
        if (DeviceStateUtils.isDisconnect(context.getXmBluetoothDeviceInfo().getConnectionState())) {
            LogManager.debug("DeviceActiveDisConnectState", "onDeviceActiveChange : device is disconnect");
            ConnectionListLiveData.getInstance().refreshConnectList();
        } else {
            context.setDeviceActiveState(new FirstState());
            context.deviceActiveChange();
        }
    }
}
