/*
 * Routes playback-control instructions to device operations using the session domain and the
 * global audio type. handleInstruction drops the instruction when isPlaybackDomain matches or the
 * name is StartOver. Otherwise it reads AudioType's singleton and picks either a control operation
 * or the spoken prompt path. Each path adds operations to the shared session, and only the prompt
 * path also calls executeMediaOperation.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.device.MediaControllerOperation;
import com.xiaomi.xiaoailite.ai.operations.device.SoundBoxControlOperation;
import com.xiaomi.xiaoailite.ai.operations.device.TingTingOperation;
import com.xiaomi.xiaoailite.ai.operations.device.XimalayaControlOperation;
import com.xiaomi.xiaoailite.application.manager.AudioType;
import com.xiaomi.xiaoailite.utils.log.Logger;

public class PlaybackControllerStrategy extends BaseStrategy implements InstructionHandler {

    private static final String TAG = "PlaybackControllerInst" + "ructionStrategy";

    public PlaybackControllerStrategy(SessionTransaction mSession, Instruction mInstruction) {
        super(mSession, mInstruction);
    }

    @Override
    public void handleInstruction() {

        // Domains 3, 4 and 10 only log and return, adding no operation.
        boolean realPlayback = isPlaybackDomain();
        if (realPlayback) {
            Logger.d(TAG, "handleInstruction playinfo");
            return;
        }
        String name = instruction.getFullName();
        // StartOver is dropped before the audio-type switch, so it adds nothing under any audio
        // type.
        if ("PlaybackController.StartOver".equals(name)) {
            return;
        }
        // The audio type is read at dispatch time, not from the instruction; types 1 and 2 forward
        // any remaining name unfiltered, while type 3 and the default filter to six commands.
        int audioType = AudioType.getInstance().getAudioType();
        switch (audioType) {
            case 1:
                Logger.d(TAG, "handleInstruction qqmusic");
                session.addOperation(new SoundBoxControlOperation(session, instruction));
                break;
            case 2:
                Logger.d(TAG, "handleInstruction ximalaya");
                session.addOperation(new XimalayaControlOperation(session, instruction));
                break;
            case 3:
                Logger.d(TAG, "handleInstruction tingting");
                handleTingtingPlayback();
                break;
            default:
                Logger.d(TAG, "handleInstruction other.......");
                // Example: domain 5, name Pause and audio type 0 end up here and take the prompt
                // path.
                handlePlaybackWithPrompt();

        }
    }

    /**
     * Names outside the six listed commands are dropped without an operation.
     */
    private void handleTingtingPlayback() {
        String name = instruction.getFullName();
        switch (name) {
            case "PlaybackController.Play":
            case "PlaybackController.Stop":
            case "PlaybackController.Pause":
            case "PlaybackController.Next":
            case "PlaybackController.Prev":
            case "PlaybackController.ContinuePlaying":
                session.addOperation(new TingTingOperation(session, instruction));
        }
    }

    /**
     * For the six commands, sets the local TTS text to audio_stop_play, copies it onto an existing
     * toast card, calls executeMediaOperation and then queues a MediaControllerOperation; any
     * other name adds nothing and returns false.
     */
    private boolean handlePlaybackWithPrompt() {
        boolean hasOperation = true;
        String name = instruction.getFullName();
        switch (name) {
            case "PlaybackController.Play":
            case "PlaybackController.Stop":
            case "PlaybackController.Pause":
            case "PlaybackController.Next":
            case "PlaybackController.Prev":
            case "PlaybackController.ContinuePlaying":
                String audioStop = VAApplication.getContext().getString(R.string.audio_stop_play);
                session.setLocalRequireTtsText(audioStop);

                // The toast card is only updated here, never created; with none, only the TTS text
                // is set.
                ToastCard toastCard = (ToastCard) session.getCard(BaseCard.TYPE_TOAST);
                if (toastCard != null) {
                    toastCard.setText(audioStop);
                }
                session.executeMediaOperation();
                session.addOperation(new MediaControllerOperation(session, instruction));
                break;
            default:
                hasOperation = false;
        }
        return hasOperation;
    }

    private boolean isPlaybackDomain() {
        boolean realPlayback = false;
        int domain = session.getDomain();
        switch (domain) {
            case 3:
            case 4:
            case 10:
                realPlayback = true;
                break;
        }
        return realPlayback;
    }

}
