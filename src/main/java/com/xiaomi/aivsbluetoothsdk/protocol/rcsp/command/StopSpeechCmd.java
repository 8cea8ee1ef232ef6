/*
 * Parameterless command for opcode 209; only the opcode and a name are supplied.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;

/**
 * Opcode 209: Ends voice input.
 */
public class StopSpeechCmd extends CommandWithResponse {
    public StopSpeechCmd() {
        super(209, "StopSpeechCmd");
    }
}
