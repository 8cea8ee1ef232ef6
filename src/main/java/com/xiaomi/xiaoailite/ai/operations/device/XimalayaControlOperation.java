/*
 * Translates playback-control instructions into play-manager transport calls and always finishes
 * synchronously with success. registerOperation switches on the instruction's full name. Play,
 * continue, previous, next and set-property also call session.executePlayInstruction(true); pause,
 * stop and unknown names do not. For set-property, convertPlayMode turns the payload's mode string
 * into the integer code passed to setPlayMode.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.ai.api.PlaybackController;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.XimalayaPlayManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public final class XimalayaControlOperation extends BaseOperation {
    private static final String TAG = "XimalayaControlOperation";

    public XimalayaControlOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    /**
     * Matching is exact and case-sensitive. For example, "LIST" gives 3, while null, "list" or any
     * other string gives 0, and the 0 is still passed to setPlayMode.
     */
    private static int convertPlayMode(String playMode) {
        int mode = 0;
        if (playMode != null) {
            switch (playMode) {
                case "SINGLE":
                    mode = 1;
                    break;
                case "LIST":
                    mode = 3;
                    break;
                case "SEQUENCE":
                    mode = 2;
                    break;
                case "RANDOM":
                    mode = 4;
                    break;
                default:
                    break;
            }
        }
        Logger2.logDebug(TAG, "convertPlayMode: playMode = " + playMode + ", mode = " + mode);
        return mode;
    }

    private void registerOperation() {
        String fullName = instruction.getFullName();

        Logger2.logDebug(TAG, "doProcess action = " + fullName);
        boolean needExecute = true;
        switch (fullName) {
            case "PlaybackController.Play":
            case "PlaybackController.ContinuePlaying":
                XimalayaPlayManager.getInstance().play();
                break;
            case "PlaybackController.Pause":
                // Pause and stop set needExecute to false, so they skip executePlayInstruction.
                needExecute = false;
                XimalayaPlayManager.getInstance().pause();
                break;
            case "PlaybackController.Stop":
                needExecute = false;
                XimalayaPlayManager.getInstance().stop();
                break;
            case "PlaybackController.Prev":
                XimalayaPlayManager.getInstance().previous();
                break;
            case "PlaybackController.Next":
                XimalayaPlayManager.getInstance().next();
                break;
            case "PlaybackController.SetProperty":
                PlaybackController.SetProperty payload =
                        (PlaybackController.SetProperty) instruction.getPayload();
                // A missing payload returns before executePlayInstruction and changes no play
                // mode.
                if (payload == null) return;
                String playMode = payload.getValue();
                XimalayaPlayManager.getInstance().setPlayMode(convertPlayMode(playMode));
                break;
            default:
                needExecute = false;
                break;
        }

        if (needExecute) {
            session.executePlayInstruction(true);
        }
    }

    @Override
    protected State onProcess() {
        Logger2.logDebug(TAG, "onProcess");
        registerOperation();
        // Success is reported both through notifyProcessDone and as the return value, whatever the
        // action was and even if it was not recognised.
        notifyProcessDone(State.STATE_SUCCESS);
        return State.STATE_SUCCESS;
    }
}
