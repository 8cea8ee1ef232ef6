/*
 * Applies dialog-mode instructions. Turning continuous dialog on or off stores the conversation
 * mode through ModeManager. Exiting continuous dialog stops the automatic microphone on the
 * session, and exiting a multi-turn exchange does that and also queues an
 * ExitMultipleTurnOperation. Other names do nothing.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.ModeManager;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.device.ExitMultipleTurnOperation;

import java.util.ArrayList;

/** 会话模式控制 */
public class DialogModeInstructionStrategy extends BaseStrategy implements InstructionHandler {
    /**
     * The instruction batch given at construction, kept only to hand to ExitMultipleTurnOperation.
     */
    private ArrayList<Instruction> instructions;

    public DialogModeInstructionStrategy(SessionTransaction session, Instruction instruction, ArrayList<Instruction> instructions) {
        super(session, instruction);
        this.instructions = instructions;
    }

    @Override
    public void handleInstruction() {
        switch (instruction.getFullName()) {
            case "Dialog.TurnOnContinuousDialog":
                //开启自动录音模式
                ModeManager.storeConversationMode(true, 1);
                break;
            case "Dialog.TurnOffContinuousDialog":
                //关闭自动录音模式
                ModeManager.storeConversationMode(true, 0);
                break;
            case "Dialog.ExitContinuousDialog":
                session.exitAutoMic(true);
                break;
            case "Dialog.ExitMultipleTurn":
                session.exitAutoMic(true);
                ExitMultipleTurnOperation exitMultipleTurn = new ExitMultipleTurnOperation(session, instruction, instructions);
                session.addOperation(exitMultipleTurn);
                break;
            default:
                break;
        }
    }
}
