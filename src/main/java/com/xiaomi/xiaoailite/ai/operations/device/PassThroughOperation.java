/*
 * Wraps an instruction in an operation that adds nothing of its own; onProcess just returns the
 * base class result.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;

/**
 * 透传指令，它就是一个透明的外壳，实际上它什么也不做。
 *
 */
public class PassThroughOperation extends BaseOperation {


    public PassThroughOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    @Override
    protected State onProcess() {

        return super.onProcess();
    }
}
