/*
 * Queues one GpsOperation for every instruction it receives, whatever its full name. Unlike its
 * sibling strategies it never switches on the name.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.device.GpsOperation;

public class ForwardInstructionStrategy extends BaseStrategy implements InstructionHandler {

    public ForwardInstructionStrategy(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    @Override
    public void handleInstruction() {
        GpsOperation gpsOperation = new GpsOperation(session, instruction);
        session.addOperation(gpsOperation);
    }
}
