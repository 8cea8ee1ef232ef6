/*
 * Device command request that sets the auto-play option, using command id 2 and a
 * OneMoreConfigAutoPlayParam.
 */
package com.xiaomi.bluetooth.functions.device;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param.OneMoreConfigAutoPlayParam;
import com.xiaomi.bluetooth.functions.command.DeviceCommandRequest;

public class AutoPlayConfigAction extends DeviceCommandRequest {

    @Override
    protected int getCommandId() {
        return 2;
    }

    @Override
    protected BaseParam buildParam(int... params) {
        // With no arguments the value defaults to 0; otherwise only the first argument is used and
        // any extras are ignored.
        if (params == null || params.length == 0) {
            return new OneMoreConfigAutoPlayParam(0);
        } else {
            return new OneMoreConfigAutoPlayParam(params[0]);
        }
    }
}
