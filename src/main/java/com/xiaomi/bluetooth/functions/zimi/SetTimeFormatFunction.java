/*
 * Sends command 15 with value[0] as the time format code, and holds the two format codes and their
 * display labels.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmSetTimeFormatParam;

public class SetTimeFormatFunction extends ZimiCommandFunction {

    /**
     * Pass one of these as the single value to update; each has a matching label below.
     */
    public static final int FORMAT_12H = 0;
    public static final int FORMAT_24H = 1;

    public static final String LABEL_12H = "12小时制";
    public static final String LABEL_24H = "24小时制";

    @Override
    int getCommandId() {
        return 15;
    }

    @Override
    BaseParam buildParam(int... value) {
        return new ZiMiAlarmSetTimeFormatParam(value[0]);
    }
}
