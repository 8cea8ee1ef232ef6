/*
 * Handles the Dialog.ExitMultipleTurn instruction by scanning the sibling instructions passed to
 * the constructor, and posts a placeholder event on the app event bus when a full-screen dialogue
 * or app-launch instruction is among them. onProcess runs the scan first and onCleanup runs it
 * again. The placeholderPosted flag is shared by both, so the second run returns early once the
 * event has gone out.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.request.event.LinkHolder;
import com.xiaomi.xiaoailite.application.rx.EventBus;

import java.util.ArrayList;

public class ExitMultipleTurnOperation extends BaseOperation {
    private ArrayList<Instruction> instructions;
    /**
     * Set right after the event is posted; registerOperation returns early once it is true.
     */
    private boolean placeholderPosted;

    public ExitMultipleTurnOperation(SessionTransaction session, Instruction instruction, ArrayList<Instruction> instructions) {
        super(session, instruction);
        this.instructions = instructions;
    }

    private void registerOperation() {
        // A null or empty list returns before the loop, so nothing is posted at either stage.
        if (placeholderPosted || ObjectUtils.isEmpty(instructions)) {
            return;
        }

        for (Instruction instruction : instructions) {
            if (instruction == null) {
                continue;
            }
            String name = instruction.getFullName();
            // Names are compared case-insensitively, and the loop breaks on the first match, so a
            // list holding both kinds still yields one event.
            if ("FullScreenTemplate.Dialogue".equalsIgnoreCase(name) || "Launcher.LaunchApp".equalsIgnoreCase(name) ) {
                // 跟随全屏对话或拉起App指令时，发送占位事件
                LinkHolder.PlaceholderEvent event = new LinkHolder.PlaceholderEvent();
                EventBus.getInstance().post(event);
                placeholderPosted = true;
                break;
            }
        }
    }

    @Override
    protected State onProcess() {
        switch (instruction.getFullName()) {
            case "Dialog.ExitMultipleTurn":
                registerOperation();
                return State.STATE_SUCCESS;
        }
        // Other instruction names skip the scan and take the base class result.
        return super.onProcess();
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        // Runs the same check at cleanup, for the same instruction name as onProcess; it posts only if
        // onProcess did not.
        if ("Dialog.ExitMultipleTurn".equals(instruction.getFullName())) {
            registerOperation();
        }
    }
}
