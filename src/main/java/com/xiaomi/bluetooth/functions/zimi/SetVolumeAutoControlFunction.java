/*
 * Supplies command 82 and a ZiMiTwsSetVolumeAutoControlParam to DeviceCommandRequest through its
 * protected hooks.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetVolumeAutoControlParam;
import com.xiaomi.bluetooth.functions.command.DeviceCommandRequest;

public class SetVolumeAutoControlFunction extends DeviceCommandRequest {
    @Override
    protected int getCommandId() {
        return 82;
    }

    /**
     * Only value[0] is read, and an empty array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected BaseParam buildParam(int... value) {
        return new ZiMiTwsSetVolumeAutoControlParam(value[0]);
    }
}
