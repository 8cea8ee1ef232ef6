/*
 * Synchronous check that reads the cached electric info of a truly connected device and flags it
 * when either of its first two values is 255; the inherited operation() returns null.
 */
package com.xiaomi.bluetooth.functions.operation;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;

/**
 * 已真正连接且前两项电量值中任一为255时返回true
 */
public class ConnectedCheckFunction extends BaseObservableOperation<Boolean> {

    @Override
    public Boolean function(XmBluetoothDeviceInfo info) {
        Boolean result = false;

        if (DeviceStateUtils.isReallyConnection(info.getConnectionState())) {
            BluetoothDeviceExt bluetoothDeviceExt = info.getBluetoothDeviceExt();

            XmElectricInfo electricInfo = ElectricLiveData.getInstance().getInfo(bluetoothDeviceExt);
            if (electricInfo == null) {
                return false;
            }

            int[] voltages = electricInfo.getVoltages();
            // Any array that is not exactly three long counts as false: {255, 80} returns false,
            // while {255, 80, 90} and {80, 255, 90} return true.
            if (voltages == null || voltages.length != 3) {
                return false;
            }

            if (voltages[0] == 255 || voltages[1] == 255) {
                return true;
            }

            return false;
        }

        return result;
    }

}
