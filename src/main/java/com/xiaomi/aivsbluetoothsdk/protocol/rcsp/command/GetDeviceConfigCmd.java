/*
 * Defines the opcode 243 command, which sends a GetDeviceConfigParam and reads the reply as
 * GetDeviceConfigResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceConfigResponse;

/**
 * Opcode 243: Reads configuration entries by type.
 */
public class GetDeviceConfigCmd extends CommandWithParamAndResponse<GetDeviceConfigParam> {
    public GetDeviceConfigCmd(GetDeviceConfigParam param) {
        super(243, "GetDeviceConfigCmd", param);
    }

    @Override
    public GetDeviceConfigResponse getResponse() {
        // A stored GetDeviceConfigResponse is returned as is. Otherwise a new one parses the same
        // raw bytes and is kept.
        return typedResponse(GetDeviceConfigResponse.class, GetDeviceConfigResponse::new);
    }
}
