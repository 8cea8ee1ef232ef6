/*
 * Hands each instruction of a response to a handler chosen by InstructionStrategyFactory, which
 * adds operations to the session. Null instructions are skipped. Without a session, no instruction
 * is handed off. Each call to the factory passes the full list together with the current
 * instruction.
 */
package com.xiaomi.xiaoailite.ai.operations.queue;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.operations.strategy.InstructionHandler;
import com.xiaomi.xiaoailite.ai.operations.strategy.InstructionStrategyFactory;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;

public class InstructionsQueue extends BaseQueue {
    private static final String TAG = "InstructionsQueue";

    public void handleInstruction(ArrayList<Instruction> instructions) {
        // A null or empty list only logs and returns.
        if (instructions == null || instructions.size() == 0) {
            Logger2.d(TAG, "handleInstruction : size is 0");
            return;
        }

        for (Instruction instruction : instructions) {
            if (instruction == null) {
                continue;
            }
            if (session == null) {
                continue;
            }

            // A null handler means the factory chose to ignore this instruction.
            InstructionHandler handler = InstructionStrategyFactory.createInstructionStrategy(session, instruction, instructions);
            if (handler != null) {
                handler.handleInstruction();
            }
        }
    }
}
