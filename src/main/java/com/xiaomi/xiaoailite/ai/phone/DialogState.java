/*
 * Keeps one process-wide record of the current dialog, reached through getInstance: the last
 * instruction list, the last phone-call instruction and the active SessionTransaction. The
 * phone-call instruction is used once, because buildPhoneLastAnswerContext turns it into a Context
 * and then clears it.
 */
package com.xiaomi.xiaoailite.ai.phone;

import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.common.Context;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.edge.EdgeNluFacadeHelper;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;

import java.util.List;

/**
 * 对话状态：上次的指令、上次的打电话指令和当前会话
 */
public class DialogState {

    private List<Instruction> lastInstructions = null;
    private Instruction<Nlp.AuxiliaryIntention> lastPhoneCallInstruction = null;
    private SessionTransaction session;

    private DialogState() {
    }

    public static DialogState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when no phone-call instruction is stored. Otherwise it returns the result of
     * EdgeNluFacadeHelper.clearAnswerPrivacyInfo and clears the field, so a second call right
     * after returns null.
     */
    public Context buildPhoneLastAnswerContext() {
        if (lastPhoneCallInstruction != null) {
            Context lastAnswerContext = EdgeNluFacadeHelper.clearAnswerPrivacyInfo(lastPhoneCallInstruction);
            clearLastPhoneInstruction();
            return lastAnswerContext;
        }
        return null;
    }

    public void clearLastPhoneInstruction() {
        lastPhoneCallInstruction = null;
    }

    public List<Instruction> getLastInstructions() {
        return lastInstructions;
    }

    public SessionTransaction getSession() {
        return session;
    }

    public void setLastInstructions(List<Instruction> lastInstructions) {
        this.lastInstructions = lastInstructions;
    }

    @SuppressWarnings("all")
    public void setLastPhoneCallInstruction(Instruction lastPhoneCallInstruction) {
        this.lastPhoneCallInstruction = lastPhoneCallInstruction;
    }

    public void setSession(SessionTransaction session) {
        this.session = session;
    }

    /**
     * The JVM creates INSTANCE the first time getInstance touches this holder, only once and
     * without explicit locking.
     */
    private static class InstanceHolder {
        private static final DialogState INSTANCE = new DialogState();
    }
}
