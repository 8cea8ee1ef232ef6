/*
 * Defines the opcode 225 command, which has no param; its reply is read as
 * UpdateFileOffsetResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.UpdateFileOffsetResponse;

/**
 * Opcode 225: Asks where the update-file flag lies in the firmware file.
 */
public class GetUpdateFileOffsetCmd extends CommandWithResponse {
    public GetUpdateFileOffsetCmd() {
        super(225, "GetUpdateFileOffsetCmd");
    }

    @Override
    public UpdateFileOffsetResponse getResponse() {
        // Conversion copies the xm opcode, re-parses the raw bytes and stores the typed object
        // before returning it.
        return typedResponse(UpdateFileOffsetResponse.class, UpdateFileOffsetResponse::new);
    }
}
