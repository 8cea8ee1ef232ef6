/*
 * Supplies command 85 and a ZiMiTwsSetAncTurboParam to DeviceCommandRequest by overriding its
 * protected hooks.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetAncTurboParam;
import com.xiaomi.bluetooth.functions.command.DeviceCommandRequest;

public class SetAncTurboFunction extends DeviceCommandRequest {
    @Override
    protected int getCommandId() {
        return 85;
    }

    /**
     * Only value[0] is read, and an empty array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected BaseParam buildParam(int... value) {
        return new ZiMiTwsSetAncTurboParam(value[0]);
    }

}
