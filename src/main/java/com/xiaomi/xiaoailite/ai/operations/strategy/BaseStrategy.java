/*
 * Shared state for instruction handlers: the session, the instruction, its dialog id (an empty
 * string when absent) and an id generator. Instruction ids are a prefix derived from the dialog id
 * plus a counter that starts at 1. For prefix P, this gives P1, then P2.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

/**
 * 指令操作Strategy 基类
 * 实现指令id生成等
 */
public class BaseStrategy {
    public SessionTransaction session;
    public Instruction instruction;

    public String dialogId;
    private String instructionIdBase;

    private int idCounter = 1;

    public BaseStrategy(SessionTransaction session, Instruction instruction) {
        this.session = session;
        this.instruction = instruction;
        this.dialogId = UrlUtils.optionalGet(instruction.getDialogId(), "");
        this.instructionIdBase = InstructionFactory.produceInstructionId(this.dialogId);
    }

    /**
     * 当前操作不支持，设置不支持指令的错误
     */
    protected void notifyNoSupport() {
        // Only marks the error on the session. No prompt or operation is queued here.
        session.setNoSupportInstructionError();
    }

    /**
     * 生成Instruction id
     */
    public String getInstructionId() {
        String instructionId = instructionIdBase + idCounter;
        idCounter++;
        return instructionId;
    }
}
