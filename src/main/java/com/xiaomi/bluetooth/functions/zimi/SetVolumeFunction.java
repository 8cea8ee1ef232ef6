/*
 * Sends command 17 with two values, passed in order, to ZiMiAlarmSetVolumeParam; fewer than two
 * values throw when the param is built.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmSetVolumeParam;

public class SetVolumeFunction extends ZimiCommandFunction {

    @Override
    int getCommandId() {
        return 17;
    }

    @Override
    BaseParam buildParam(int... value) {
        return new ZiMiAlarmSetVolumeParam(value[0], value[1]);
    }
}
