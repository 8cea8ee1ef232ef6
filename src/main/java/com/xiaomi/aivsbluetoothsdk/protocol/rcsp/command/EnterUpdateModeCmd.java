/*
 * Defines the opcode 227 command, which has no param, is type 3, and reads its reply as
 * EnterUpdateModeResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.EnterUpdateModeResponse;

/**
 * Opcode 227: Enters firmware update mode.
 */
public class EnterUpdateModeCmd extends CommandWithResponse {
    public EnterUpdateModeCmd() {
        super(227, "EnterUpdateModeCmd");
    }

    @Override
    public EnterUpdateModeResponse getResponse() {
        // Null until a response is stored; after that, the converted object replaces the stored
        // one.
        return typedResponse(EnterUpdateModeResponse.class, EnterUpdateModeResponse::new);
    }
}
