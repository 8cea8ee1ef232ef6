/*
 * Supplies the alarm-specific hooks that AlarmModifierBase drives: command type 3 fetches the next
 * free alarm id, parseNextId reads it from that response, and updateParamId writes it into the
 * create param before type 4 is sent. Update and delete use types 5 and 6 with the caller's param
 * unchanged.
 */
package com.xiaomi.bluetooth.functions.alarm.modify;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiAlarmGetNextAlarmIdCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmCreateAlarmParam;
import com.xiaomi.bluetooth.log.LogManager;

public class AlarmCreator extends AlarmModifierBase {
    @Override
    int getNextIdType() {
        return 3;
    }

    @Override
    int parseNextId(CommandBase command) {
        // The cast assumes the device answered the type 3 request with this command class; any
        // other class throws ClassCastException.
        ZiMiAlarmGetNextAlarmIdCmd idCmd = (ZiMiAlarmGetNextAlarmIdCmd) command;
        return idCmd.getResponse().getAlarmId();
    }

    @Override
    BaseParam updateParamId(BaseParam param, int newId) {
        // Only a ZiMiAlarmCreateAlarmParam is accepted; the id is written into the caller's own
        // object, so the same instance comes back with its alarm id replaced.
        ZiMiAlarmCreateAlarmParam createParam = (ZiMiAlarmCreateAlarmParam)param;
        createParam.getZiMiAlarm().setAlarmID(newId);

        LogManager.debug(logTag, "updateParamId : param = " + param);
        return param;
    }

    @Override
    int getCreateType() {
        return 4;
    }

    @Override
    int getUpdateType() {
        return 5;
    }

    @Override
    int getDeleteType() {
        return 6;
    }
}
