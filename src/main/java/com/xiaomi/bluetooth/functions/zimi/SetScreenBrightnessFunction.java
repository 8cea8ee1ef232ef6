/*
 * Sends command 18 with value[0] wrapped in a ZiMiAlarmSetScreenBrightnessParam; this code does no
 * range check.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmSetScreenBrightnessParam;

public class SetScreenBrightnessFunction extends ZimiCommandFunction {

    @Override
    int getCommandId() {
        return 18;
    }

    @Override
    BaseParam buildParam(int... value) {
        return new ZiMiAlarmSetScreenBrightnessParam(value[0]);
    }

}
