/*
 * Device command request with id COMMAND_TYPE_FIRST that sends no parameters; buildParam returns
 * null for any arguments.
 */
package com.xiaomi.bluetooth.functions.command2;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.bluetooth.functions.command.DeviceCommandRequest;

public class QueryStatusCommand extends DeviceCommandRequest {

    @Override
    protected int getCommandId() {
        return CommandCodes.COMMAND_TYPE_FIRST;
    }

    @Override
    protected BaseParam buildParam(int... args) {
        return null;
    }

}
