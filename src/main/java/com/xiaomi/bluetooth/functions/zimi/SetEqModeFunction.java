/*
 * Supplies command 83 and a ZiMiTwsSetEqModeParam to DeviceCommandRequest through its protected
 * hooks.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetEqModeParam;
import com.xiaomi.bluetooth.functions.command.DeviceCommandRequest;

public class SetEqModeFunction extends DeviceCommandRequest {
    @Override
    protected int getCommandId() {
        return 83;
    }

    /**
     * Only value[0] is read, and an empty array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected BaseParam buildParam(int... value) {
        return new ZiMiTwsSetEqModeParam(value[0]);
    }
}
