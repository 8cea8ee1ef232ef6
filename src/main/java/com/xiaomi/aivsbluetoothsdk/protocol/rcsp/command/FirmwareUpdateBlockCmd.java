/*
 * Defines the opcode 229 command, which carries one FirmwareUpdateBlockParam and expects a reply
 * read as FirmwareUpdateBlockResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.FirmwareUpdateBlockParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.FirmwareUpdateBlockResponse;

/**
 * Opcode 229: Sends one firmware block; the response names the next one.
 */
public class FirmwareUpdateBlockCmd extends CommandWithParamAndResponse<FirmwareUpdateBlockParam> {
    /**
     * Type 2 comes from the superclass constructor, so every block sent expects a reply.
     */
    public FirmwareUpdateBlockCmd(FirmwareUpdateBlockParam param) {
        super(229, "FirmwareUpdateBlockCmd", param);
    }

    @Override
    public FirmwareUpdateBlockResponse getResponse() {
        // A plain CommonResponse is re-parsed from its raw bytes into FirmwareUpdateBlockResponse,
        // then stored on the command.
        return typedResponse(FirmwareUpdateBlockResponse.class, FirmwareUpdateBlockResponse::new);
    }
}
