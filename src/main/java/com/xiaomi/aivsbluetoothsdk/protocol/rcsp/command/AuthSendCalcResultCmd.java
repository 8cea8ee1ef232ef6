/*
 * Defines the opcode 81 command, which carries an AuthSendCalcResultParam and expects a response
 * read as AuthSendCalcResultResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthSendCalcResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.AuthSendCalcResultResponse;

/**
 * Opcode 81: Tells the other side whether its auth answer matched.
 */
public class AuthSendCalcResultCmd extends CommandWithParamAndResponse<AuthSendCalcResultParam> {
    public AuthSendCalcResultCmd(AuthSendCalcResultParam param) {
        super(81, "AuthSendCalcResultCmd", param);
    }

    @Override
    public AuthSendCalcResultResponse getResponse() {
        // Returns null before any response is set. Otherwise a plain CommonResponse is re-read
        // once from its raw bytes, keeping the xm opcode, and the result is stored.
        return typedResponse(AuthSendCalcResultResponse.class, AuthSendCalcResultResponse::new);
    }
}
