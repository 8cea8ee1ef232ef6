package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;

/**
 * Opcode 210: Cancels the headset's voice input.
 */
public class CancelSpeechCmd extends CommandWithResponse {
    public CancelSpeechCmd() {
        super(210, "CancelSpeechCmd");
    }
}
