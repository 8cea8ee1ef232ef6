/*
 * Lists reminds through ListQueryBase with command type 7, building a new
 * ZiMiAlarmGetRemindsParam(0, 30) for every query.
 */
package com.xiaomi.bluetooth.functions.alarm.query;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmGetRemindsParam;

public class RemindsListQuery extends ListQueryBase {
    @Override
    int getCommandType() {
        return 7;
    }

    @Override
    BaseParam createParam() {
        return new ZiMiAlarmGetRemindsParam(0, 30);
    }
}
