/*
 * Maps each application instruction to a single operation by its full name and adds that operation
 * to the session. Names other than the four handled leave the session unchanged.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.device.ApplicationCheckAppsOperation;
import com.xiaomi.xiaoailite.ai.operations.device.ApplicationCheckAuthsOperation;
import com.xiaomi.xiaoailite.ai.operations.device.ApplicationOperateOperation;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.ShareOperation;

public class ApplicationStrategy extends BaseStrategy implements InstructionHandler {
    /**
     * Holds the same instruction as the inherited field, under a second name.
     */
    private Instruction applicationInstruction;

    public ApplicationStrategy(SessionTransaction transaction, Instruction instruction) {
        super(transaction, instruction);
        this.applicationInstruction = instruction;
    }

    @Override
    public void handleInstruction() {
        String fullName = applicationInstruction.getFullName();
        BaseOperation operation = null;
        // The full name must not be null, because switching on a null string throws
        // NullPointerException.
        switch (fullName) {
            case "Application.Share":
                operation = new ShareOperation(session, applicationInstruction);
                break;
            case "Application.CheckApps":
                operation = new ApplicationCheckAppsOperation(session, applicationInstruction);
                break;
            case "Application.Operate":
                operation = new ApplicationOperateOperation(session, applicationInstruction);
                break;
            case "Application.CheckAuths":
                // CheckAuths also gets the payload cast to Application.CheckAuths. It is added
                // directly and returns, so it does not go through the null check below.
                session.addOperation(new ApplicationCheckAuthsOperation(session, applicationInstruction, (Application.CheckAuths) applicationInstruction.getPayload()));
                return;
        }
        if (operation != null) {
            session.addOperation(operation);
        }
    }
}
