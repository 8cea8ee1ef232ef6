/*
 * Low-battery check on cached electric info; missing info or a value count other than three passes
 * as true, and the inherited operation() returns null.
 */
package com.xiaomi.bluetooth.functions.operation;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;

/**
 * 第三项电量值低于最低电量时返回false
 */
public class LowPowerCheckFunction extends BaseObservableOperation<Boolean> {

    @Override
    public Boolean function(XmBluetoothDeviceInfo info) {
        XmElectricInfo electricInfo = ElectricLiveData.getInstance().getInfo(info.getBluetoothDeviceExt());

        if (null == electricInfo || null == electricInfo.getVoltages() || 3 != electricInfo.getVoltages().length) {
            return true;
        } else {
            // Equal passes: with a threshold of 20, a third value of 19 gives false and 20 gives
            // true.
            return (electricInfo.getVoltages()[2] < info.getDeviceExtraInfo().getMixLowPower()) ? false : true;
        }
    }

}
