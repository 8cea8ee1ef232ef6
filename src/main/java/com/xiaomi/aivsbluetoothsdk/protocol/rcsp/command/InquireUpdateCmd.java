/*
 * Wraps an update-inquiry param in a command for opcode 226 and exposes the reply as an
 * InquireUpdateResponse instead of the base response type.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.InquireUpdateParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.InquireUpdateResponse;

/**
 * Opcode 226: Asks whether the device can take the firmware.
 */
public class InquireUpdateCmd extends CommandWithParamAndResponse<InquireUpdateParam> {
    public InquireUpdateCmd(InquireUpdateParam param) {
        super(226, "InquireUpdateCmd", param);
    }

    @Override
    public InquireUpdateResponse getResponse() {
        // Narrows the return type so callers need no cast; typedResponse is given the expected
        // class and a constructor for it.
        return typedResponse(InquireUpdateResponse.class, InquireUpdateResponse::new);
    }
}
