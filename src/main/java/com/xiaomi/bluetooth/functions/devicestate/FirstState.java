/*
 * Chain step that checks whether the device is first in the connection list. If it is, the list is
 * only refreshed; if not, the chain moves on to NotFirstState.
 */
package com.xiaomi.bluetooth.functions.devicestate;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.ArrayList;

public class FirstState implements DeviceActiveState {
    private static final String TAG = "DeviceActiveFirstState";

    @Override
    public void onDeviceActiveChange(DeviceActiveContext context) {
        ArrayList<XmBluetoothDeviceInfo> list = ConnectionListLiveData.getInstance().getValue();
        // A null or empty list does nothing, and the state stays FirstState for the next call.
        if (list != null && list.size() != 0){
            // Compares against the first entry using equals on the device info.
            if (list.get(0).equals(context.getXmBluetoothDeviceInfo())) {
                LogManager.debug("DeviceActiveFirstState", "onDeviceActiveChange : need update history");
                ConnectionListLiveData.getInstance().refreshConnectList();
            } else {
                context.setDeviceActiveState(new NotFirstState());
                context.deviceActiveChange();
            }
        }
    }
}
