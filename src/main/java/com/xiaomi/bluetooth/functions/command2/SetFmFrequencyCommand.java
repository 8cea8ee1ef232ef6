/*
 * Device command request with id COMMAND_TYPE_SECOND whose parameter carries an FM frequency taken
 * from the first argument.
 */
package com.xiaomi.bluetooth.functions.command2;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param.AI2000SetFMParam;
import com.xiaomi.bluetooth.functions.command.DeviceCommandRequest;

public class SetFmFrequencyCommand extends DeviceCommandRequest {
    @Override
    protected int getCommandId() {
        return CommandCodes.COMMAND_TYPE_SECOND;
    }

    @Override
    protected BaseParam buildParam(int... args) {
        int[] fm = null;
        // Null or empty arguments fall back to 885; otherwise only args[0] is used and any extra
        // values are ignored.
        if (ObjectUtils.isEmpty(args)) {
            fm = new int[]{885};
        } else {
            fm = args;
        }
        return new AI2000SetFMParam(fm[0]);
    }
}
