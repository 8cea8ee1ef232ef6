/*
 * Routes playback-controller and audio-player instructions to the TingTing player singleton,
 * telling the session to run its play instruction where playback starts or moves. For
 * AudioPlayer.Play, the constructor makes this operation depend on the session's TTS operation,
 * and onProcess posts a silent media event and returns processing instead of success. Every other
 * name, including unknown ones, ends in success.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.thirdparty.tingting.TingTingPlayer;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class TingTingOperation extends BaseOperation {
    public static final String TYPE_TINGTING = "tingting";
    private static final String TAG = "TingTingOperation";

    public TingTingOperation(SessionTransaction sessionTransaction, Instruction instruction) {
        super(sessionTransaction, instruction);
        if ("AudioPlayer.Play".equals(instruction.getFullName())) {
            // Looks up the session's operation of type TYPE_TTS and registers it as a dependency
            // with the value "true"; only AudioPlayer.Play gets this link.
            setDependenceOperation(this.session.getOperation(TtsOperation.TYPE_TTS), "true");
        }
    }

    @Override
    public String getType() {
        return "tingting";
    }

    @Override
    protected BaseOperation.State onProcess() {
        Logger2.d(TAG, "onProcess");
        String action = this.instruction.getFullName();
        switch (action) {
            // Prev falls through into SetProperty, so it plays the previous item and then runs the
            // play instruction; SetProperty on its own only runs the play instruction.
            case "PlaybackController.Prev":
                TingTingPlayer.getInstance().playPrevious();
                // falls through
            case "PlaybackController.SetProperty":
                this.session.executePlayInstruction(true);
                break;
            case "PlaybackController.Next":
                // Next, Play and ContinuePlaying run the play instruction before calling the
                // player, which is the reverse of Prev's order.
                this.session.executePlayInstruction(true);
                TingTingPlayer.getInstance().playNextAuto();
                break;
            case "PlaybackController.Play":
            case "PlaybackController.ContinuePlaying":
                this.session.executePlayInstruction(true);
                TingTingPlayer.getInstance().resume();
                break;
            // Stop and Pause only call the player and do not run the session play instruction.
            case "PlaybackController.Stop":
                TingTingPlayer.getInstance().stop();
                break;
            case "PlaybackController.Pause":
                TingTingPlayer.getInstance().pause();
                break;
            case "AudioPlayer.Play":
                this.session.executePlayInstruction(true);
                EventBus.getInstance().post(new MediaEvents.SilentEvent());
                // This is the only case that returns STATE_PROCESSING instead of success.
                return BaseOperation.State.STATE_PROCESSING;
            default:
                break;
        }
        return BaseOperation.State.STATE_SUCCESS;
    }
}
