/*
 * Defines the opcode 9 command, which sends a GetDeviceRunInfoParam and reads the reply as
 * GetDeviceRunInfoResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceRunInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;

/**
 * Opcode 9: Reads the run-time state of the device.
 */
public class GetDeviceRunInfoCmd extends CommandWithParamAndResponse<GetDeviceRunInfoParam> {
    public GetDeviceRunInfoCmd(GetDeviceRunInfoParam param) {
        // Type 2 comes from the superclass, so hasResponse is true for this command.
        super(9, "GetDeviceRunInfoCmd", param);
    }

    @Override
    public GetDeviceRunInfoResponse getResponse() {
        // Conversion happens on the first call and is stored; a null stored response gives null.
        return typedResponse(GetDeviceRunInfoResponse.class, GetDeviceRunInfoResponse::new);
    }
}
