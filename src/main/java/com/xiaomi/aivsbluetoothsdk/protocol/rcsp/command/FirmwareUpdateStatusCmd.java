/*
 * Defines the opcode 230 command, which has no param; its reply is read as
 * FirmwareUpdateStatusResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.FirmwareUpdateStatusResponse;

/**
 * Opcode 230: Reads the outcome of a firmware update.
 */
public class FirmwareUpdateStatusCmd extends CommandWithResponse {
    public FirmwareUpdateStatusCmd() {
        super(230, "FirmwareUpdateStatusCmd");
    }

    @Override
    public FirmwareUpdateStatusResponse getResponse() {
        // Returns null while no response is stored. A converted response replaces the stored one,
        // so later calls reuse it.
        return typedResponse(FirmwareUpdateStatusResponse.class, FirmwareUpdateStatusResponse::new);
    }
}
