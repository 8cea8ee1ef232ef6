/*
 * Sends command 19 with a NightMode built from three values, in the order status, start time, end
 * time.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.NightMode;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmSetNightModeParam;

public class SetNightModeFunction extends ZimiCommandFunction {

    /**
     * These codes are the status, which callers pass as the first value.
     */
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;

    @Override
    int getCommandId() {
        return 19;
    }

    /**
     * Needs three values; the start and end times are passed through with no check of range or
     * order.
     */
    @Override
    BaseParam buildParam(int... value) {
        NightMode nightMode = new NightMode();
        nightMode.setStatus(value[0]);
        nightMode.setStartTime(value[1]);
        nightMode.setEndTime(value[2]);
        return new ZiMiAlarmSetNightModeParam(nightMode);
    }

}
