/*
 * Handles speech-recognizer instructions: ExpectSpeech calls expectAutoMic(true) on the session,
 * and every other name is ignored without adding any operation.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;

public class SpeechRecognizerStrategy extends BaseStrategy implements InstructionHandler {

    public SpeechRecognizerStrategy(SessionTransaction mSession, Instruction mInstruction) {
        super(mSession, mInstruction);
    }

    @Override
    public void handleInstruction() {
        String instructionName = instruction.getFullName();
        switch (instructionName) {
            case "SpeechRecognizer.ExpectSpeech":
                session.expectAutoMic(true);
                break;
            default:
        }
    }
}
