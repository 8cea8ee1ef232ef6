package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthCheckParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.AuthCheckResponse;

/**
 * Opcode 80: Auth challenge; either side sends it, the other answers with the computed result.
 */
public class AuthCheckCmd extends CommandWithParamAndResponse<AuthCheckParam> {
    public AuthCheckCmd(AuthCheckParam param) {
        super(80, "AuthCheckCmd", param);
    }

    @Override
    public AuthCheckResponse getResponse() {
        return typedResponse(AuthCheckResponse.class, AuthCheckResponse::new);
    }
}
