/*
 * Wraps every Speaker instruction, whatever its name, in a SoundBoxControlOperation and queues it
 * on the session; no payload is inspected here.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.device.SoundBoxControlOperation;

public class SpeakerStrategy extends BaseStrategy implements InstructionHandler {
    public SpeakerStrategy(SessionTransaction sessionTransaction, Instruction instruction) {
        super(sessionTransaction, instruction);
    }

    @Override
    public void handleInstruction() {
        SoundBoxControlOperation operation = new SoundBoxControlOperation(session, instruction);
        session.addOperation(operation);
    }
}
