/*
 * Receives instructions in batches bracketed by start and end calls; subclasses must supply the
 * current request id.
 */
package com.xiaomi.xiaoailite.ai.listener;

import com.xiaomi.ai.api.common.Instruction;

/**
 * 指令监听
 */
public abstract class InstructionListener {
    public void onInstructionStart() {
    }

    public void onInstruction(Instruction instruction) {
    }

    public void onInstructionEnd() {
    }

    public abstract String getCurrRequestId();
}
