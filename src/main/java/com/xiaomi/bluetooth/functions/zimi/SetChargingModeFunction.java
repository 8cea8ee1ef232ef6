/*
 * Sends command 66 with value[0] wrapped in a ZimiAlarmSetChargingModeParam; further values are
 * ignored, and an empty array throws.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZimiAlarmSetChargingModeParam;

public class SetChargingModeFunction extends ZimiCommandFunction {

    @Override
    int getCommandId() {
        return 66;
    }

    @Override
    BaseParam buildParam(int... value) {
        return new ZimiAlarmSetChargingModeParam(value[0]);
    }
}
