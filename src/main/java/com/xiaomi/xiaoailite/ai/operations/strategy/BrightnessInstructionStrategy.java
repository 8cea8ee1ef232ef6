/*
 * Handles screen-brightness instructions without changing the brightness. Both the set and adjust
 * names are answered through notifyNoSupport from BaseStrategy, and no operation is queued for
 * them or for any other name.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;

/** 屏幕亮度调整 */
public class BrightnessInstructionStrategy extends BaseStrategy implements InstructionHandler {
    public BrightnessInstructionStrategy(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    @Override
    public void handleInstruction() {
        switch (instruction.getFullName()) {
            case "BrightnessController.SetBrightness":
            case "BrightnessController.AdjustBrightness":
                notifyNoSupport();
                break;
            default:
                break;
        }
    }
}
