package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;

/**
 * Opcode 2: Reads the device information (versions, ids, battery); the device also sends it to ask for the phone's.
 */
public class GetTargetInfoCmd extends CommandWithParamAndResponse<GetTargetInfoParam> {
    public GetTargetInfoCmd(GetTargetInfoParam param) {
        super(2, "GetTargetInfoCmd", param);
    }

    @Override
    public GetTargetInfoResponse getResponse() {
        return typedResponse(GetTargetInfoResponse.class, GetTargetInfoResponse::new);
    }
}
