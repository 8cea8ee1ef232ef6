/*
 * Queues a ContextSuggestionOperation on the session for Suggestion.ShowContextSuggestions
 * instructions; any other instruction name is ignored and adds no operation.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.device.ContextSuggestionOperation;

public class SuggestionStrategy extends BaseStrategy implements InstructionHandler {
    public SuggestionStrategy(SessionTransaction mSession, Instruction mInstruction) {
        super(mSession, mInstruction);
    }

    @Override
    public void handleInstruction() {
        String instructionName = instruction.getFullName();
        if ("Suggestion.ShowContextSuggestions".equals(instructionName)) {
            // The payload is not inspected here; the operation gets the session and the
            // instruction as received.
            ContextSuggestionOperation contextSuggestionOperation = new ContextSuggestionOperation(session, instruction);
            session.addOperation(contextSuggestionOperation);
        }
    }
}
