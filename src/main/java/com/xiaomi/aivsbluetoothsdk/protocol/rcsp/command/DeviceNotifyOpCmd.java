package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.DeviceNotifyOpParam;

/**
 * Opcode 13: The device announces entering or leaving low power.
 */
public class DeviceNotifyOpCmd extends CommandWithParamAndResponse<DeviceNotifyOpParam> {
    public DeviceNotifyOpCmd(DeviceNotifyOpParam param) {
        super(13, "DeviceNotifyOpCmd", param);
    }
}
