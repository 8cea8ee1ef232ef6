/*
 * Lists alarms through ListQueryBase with command type 2, building a new
 * ZiMiAlarmGetAlarmsParam(0, 30) for every query.
 */
package com.xiaomi.bluetooth.functions.alarm.query;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmGetAlarmsParam;

public class AlarmsListQuery extends ListQueryBase {
    @Override
    int getCommandType() {
        return 2;
    }

    @Override
    BaseParam createParam() {
        return new ZiMiAlarmGetAlarmsParam(0, 30);
    }
}
