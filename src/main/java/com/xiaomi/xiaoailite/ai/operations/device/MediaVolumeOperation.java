/*
 * Reports the current music-stream volume as a percentage, both spoken and shown as a toast.
 * registerOperation reads the current and maximum volume from AudioManager and formats the
 * percentage into a string resource. showVolumeTts then makes sure the session has a TTS operation
 * and a toast card carrying that text, creating either one when it is absent.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.content.Context;
import android.media.AudioManager;

import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class MediaVolumeOperation extends BaseOperation {
    private static final String TAG = "MediaVolumeOperation";

    public MediaVolumeOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    private void showVolumeTts(String ttsText) {
        // A speak operation is added only when none exists. The text is set on the session in
        // either case.
        BaseOperation op = session.getOperation("TYPE_TTS");
        if (null == op) {
            Instruction<SpeechSynthesizer.Speak> speakIns = InstructionFactory.generateSpeakInstruction(
                    ttsText, getInstructionId(), dialogId);
            TtsOperation tts = new TtsOperation(session, speakIns);
            session.addOperation(tts);
        }

        session.setLocalRequireTtsText(ttsText);

        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        // Creates a toast card when none exists; otherwise it replaces the existing card's text.
        if (card == null) {
            ToastCard toastCard = new ToastCard(ttsText);
            session.addCard(instruction, toastCard);
        } else {
            ((ToastCard) card).setText(ttsText);
        }
    }

    private void registerOperation() {
        Context context = VAApplication.getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Guards the division below; a zero maximum returns with no speech or toast.
        if (maxVolume <= 0) {
            return;
        }

        // Float division, then truncation: a current volume of 7 out of a maximum of 15 gives
        // 46.67, reported as 46.
        float volumeFloat = currentVolume / (maxVolume * 1.0f) * 100;
        int percentInt = (int) volumeFloat;
        Logger2.logDebug(TAG, "maxVolume = "+maxVolume+", currentVolume = "+currentVolume+", percentInt = "+percentInt);

        String ttsText = context.getString(R.string.current_media_volume, percentInt);
        showVolumeTts(ttsText);
    }

    @Override
    protected State onProcess() {
        registerOperation();
        return State.STATE_SUCCESS;
    }
}
