/*
 * Turns a SpeechSynthesizer.Speak instruction into a TtsOperation queued on the session, unless
 * the session domain is 8, in which case the instruction is skipped entirely.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;

public class SpeechSynthesizerStrategy extends BaseStrategy implements InstructionHandler {
    public SpeechSynthesizerStrategy(SessionTransaction mSession, Instruction mInstruction) {
        super(mSession, mInstruction);
    }

    @Override
    public void handleInstruction() {
        //识别tts的指令
        int domain = session.getDomain();
        if (domain == 8) {
            return;
        }
        String instructionName = instruction.getFullName();
        if ("SpeechSynthesizer.Speak".equals(instructionName)) {
            // The third argument true is passed only on this path; SystemStrategy builds its
            // TtsOperation with the two-argument constructor.
            TtsOperation ttsOperation = new TtsOperation(session, instruction, true);
            session.addOperation(ttsOperation);
        }
    }
}
