/*
 * Sends command 23 with two values, passed in order, to ZiMiAlarmStartRingPreviewParam; fewer than
 * two values throw when built.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmStartRingPreviewParam;

public class StartRingPreviewFunction extends ZimiCommandFunction {

    @Override
    int getCommandId() {
        return 23;
    }

    @Override
    BaseParam buildParam(int... value) {
        return new ZiMiAlarmStartRingPreviewParam(value[0], value[1]);
    }
}
