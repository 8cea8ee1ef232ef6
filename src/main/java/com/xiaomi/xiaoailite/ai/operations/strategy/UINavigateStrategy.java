/*
 * Acts only on a UIController.Navigate instruction whose operation is EXIT. In that case it pauses
 * the three media players and, when a session exists, sends an exit UI event carrying the
 * session's trigger mode. Any other instruction name is ignored.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.UIController;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer;
import com.xiaomi.xiaoailite.ai.thirdparty.tingting.TingTingPlayer;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.XimalayaPlayManager;

/**
 * 仅处理跳出APP的逻辑
 */
public final class UINavigateStrategy extends BaseStrategy implements InstructionHandler {

    public UINavigateStrategy(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    /**
     * 小爱指令直接退出的
     */
    private void handleNavigateExit() {
        UIController.Navigate navigate = (UIController.Navigate) instruction.getPayload();
        if (navigate.getOperation() == UIController.NavigateOp.EXIT) {
            QQMusicPlayer.getInstance().pause();
            XimalayaPlayManager.getInstance().pause();
            TingTingPlayer.getInstance().pause();
            // The players are paused even when session is null; only sending the exit event needs
            // the session.
            if (null != session) {
                ConversationManager.getInstance().sendExitUIEvent(session.getTriggerMode());
            }
        }
    }

    @Override
    public void handleInstruction() {
        String name = instruction.getFullName();
        switch (name) {
            case "UIController.Navigate":
                // 处理直接退出的问题
                handleNavigateExit();
                break;
            default:
                // do nothing
                break;
        }
    }
}
