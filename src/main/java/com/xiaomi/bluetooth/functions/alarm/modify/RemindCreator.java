/*
 * Supplies the remind-specific hooks for AlarmModifierBase: command type 8 fetches the next free
 * remind id, parseNextId reads it, and updateParamId sets it on the ZiMiAlarmCreateRemindParam
 * before type 9 is sent. Update and delete use types 10 and 11 and send the caller's param
 * unchanged.
 */
package com.xiaomi.bluetooth.functions.alarm.modify;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiAlarmGetNextRemindIdCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmCreateRemindParam;
import com.xiaomi.bluetooth.log.LogManager;

public class RemindCreator extends AlarmModifierBase {
    @Override
    int getNextIdType() {
        return 8;
    }

    @Override
    int parseNextId(CommandBase command) {
        // The response must be a ZiMiAlarmGetNextRemindIdCmd, or the cast throws
        // ClassCastException.
        ZiMiAlarmGetNextRemindIdCmd idCmd = (ZiMiAlarmGetNextRemindIdCmd) command;
        return  idCmd.getResponse().getRemindId();
    }

    @Override
    BaseParam updateParamId(BaseParam param, int newId) {
        // Mutates the caller's param in place and returns that same instance.
        ZiMiAlarmCreateRemindParam createParam = (ZiMiAlarmCreateRemindParam)param;
        createParam.getZiMiRemind().setRemindID(newId);

        LogManager.debug(logTag, "updateParamId : param = " + param);
        return param;
    }

    @Override
    int getCreateType() {
        return 9;
    }

    @Override
    int getUpdateType() {
        return 10;
    }

    @Override
    int getDeleteType() {
        return 11;
    }
}
