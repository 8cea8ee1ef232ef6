/*
 * Turns Launcher instructions into device operations queued on the session. LaunchApp becomes a
 * LaunchAppOperation, and LaunchGeneralQuickApp is wrapped in a PassThroughOperation. Any other
 * Launcher name leaves the operation null, and nothing is queued.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.LaunchAppOperation;
import com.xiaomi.xiaoailite.ai.operations.device.PassThroughOperation;

public class LauncherStrategy extends BaseStrategy implements InstructionHandler {
    public LauncherStrategy(SessionTransaction sessionTransaction, Instruction instruction) {
        super(sessionTransaction, instruction);
    }

    @Override
    public void handleInstruction() {
        BaseOperation operation = null;
        switch (instruction.getFullName()) {
            case "Launcher.LaunchApp":
                operation = new LaunchAppOperation(session, instruction);
                break;
            case "Launcher.LaunchGeneralQuickApp":
                operation = new PassThroughOperation(session, instruction);
                break;
            default:
                break;
        }
        // This null guard makes unmatched names a silent no-op instead of queuing a null
        // operation.
        if (null != operation) {
            session.addOperation(operation);
        }
    }

}
