/*
 * Accepts playing-item instructions and reports success for each one, without reading the payload
 * or doing any other work.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;

public final class PlayingItemOperation extends BaseOperation {
    private static final String tag = "PlayingItemOperation";

    public PlayingItemOperation(SessionTransaction transaction, Instruction inst) {
        super(transaction, inst);
    }

    @Override
    protected State onProcess() {
        return State.STATE_SUCCESS;
    }
}
