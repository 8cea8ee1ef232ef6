/*
 * Defines the opcode 228 command, which has no param. Being type 3, hasResponse is true, and the
 * reply is read as ExitUpdateModeResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.ExitUpdateModeResponse;

/**
 * Opcode 228: Leaves firmware update mode.
 */
public class ExitUpdateModeCmd extends CommandWithResponse {
    public ExitUpdateModeCmd() {
        super(228, "ExitUpdateModeCmd");
    }

    @Override
    public ExitUpdateModeResponse getResponse() {
        // Converts the stored response once and keeps it; gives null while nothing is stored.
        return typedResponse(ExitUpdateModeResponse.class, ExitUpdateModeResponse::new);
    }
}
