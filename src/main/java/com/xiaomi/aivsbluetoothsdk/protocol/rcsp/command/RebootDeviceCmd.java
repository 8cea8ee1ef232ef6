/*
 * Sends a one-byte reboot or power-off request under opcode 3. It returns the device's reply typed
 * as RebootDeviceResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.RebootDeviceParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.RebootDeviceResponse;

/**
 * Opcode 3: Reboots or powers off the device.
 */
public class RebootDeviceCmd extends CommandWithParamAndResponse<RebootDeviceParam> {
    public RebootDeviceCmd(RebootDeviceParam param) {
        super(3, "RebootDeviceCmd", param);
    }

    @Override
    public RebootDeviceResponse getResponse() {
        // Narrowed return type; typedResponse receives the expected response class and a
        // constructor for it, so callers need no cast.
        return typedResponse(RebootDeviceResponse.class, RebootDeviceResponse::new);
    }
}
