/*
 * Converts audio player instructions into playback or favorite operations. For play, the target
 * comes from the session domain; for favorites, it comes from the current audio type.
 * handleInstruction routes play, add or cancel favorite, and play favorites by full name. Play
 * needs an audio item. Certain domains hand off to an external app's operation, some after a
 * version check, and any other domain builds a generic player operation tied to an existing TTS.
 * Favorite actions re-queue the existing card operation of type 8 and the TTS operation so they
 * depend on the new app operation. When no app fits, the session's TTS text and toast are set to a
 * no-music or not-supported message.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.ai.api.AudioPlayer;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.device.AudioPlayerOperation;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.CardOperation;
import com.xiaomi.xiaoailite.ai.operations.device.QQMusicOperation;
import com.xiaomi.xiaoailite.ai.operations.device.QQMusicOperation2;
import com.xiaomi.xiaoailite.ai.operations.device.TingTingOperation;
import com.xiaomi.xiaoailite.application.manager.AudioType;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * AudioPlayer指令Handler
 */
public class AudioPlayerStrategy extends BaseStrategy implements InstructionHandler {
    private static final String TAG = "AudioPlayerInstructionStrategy";
    private static final String TRUE_VALUE = "true";

    public AudioPlayerStrategy(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    /**
     * fullName is the full instruction name, passed on to the music-app operations.
     */
    private void handlePlay(String fullName) {
        // Without an audio item nothing is queued for any domain, including the app-specific ones.
        AudioPlayer.AudioItemV1 audioItemV = InstructionUtils.getAudioItemFromInstruction(instruction);
        if (audioItemV == null) {
            Logger2.d(TAG, "handleInstruction play audioItem is null");
            return;
        }
        switch (session.getDomain()) {
            case 2:
                Logger2.d(TAG, "handleInstruction play qqmusic");
                // If the installed version code is below the threshold, the instruction is dropped
                // with no prompt and no fallback.
                if (AppUtils.getAppVersionCode("com.tencent.qqmusic") < 979) {
                    return;
                }
                this.session.addOperation(new QQMusicOperation(this.session, this.instruction, fullName));
                return;
            case 5:
                Logger2.d(TAG, "handleInstruction play ximalaya");
                // Same rule with a different package and threshold. This domain uses the second
                // app operation class.
                if (AppUtils.getAppVersionCode("com.ximalaya.ting.android") < 229) {
                    return;
                }
                this.session.addOperation(new QQMusicOperation2(this.session, this.instruction, fullName));
                return;
            case 9:
                Logger2.d(TAG, "handleInstruction play tingting");
                // Domain 9 has no version or installation check.
                this.session.addOperation(new TingTingOperation(this.session, this.instruction));
                return;
            default:
                Logger2.d(TAG, "handleInstruction play playinfo");
                AudioPlayerOperation.AudioPlayParams audioPlayParams = new AudioPlayerOperation.AudioPlayParams();
                // An absent dialog id becomes an empty string.
                audioPlayParams.dialogId = UrlUtils.optionalGet(this.instruction.getDialogId(), "");
                InstructionUtils.assembleAudioPlayerParams(audioPlayParams, audioItemV);
                AudioPlayerOperation audioPlayerOperation = new AudioPlayerOperation(this.session, this.instruction, audioPlayParams);
                this.session.addOperation(audioPlayerOperation);
                // The TTS is looked up after the player is queued. If one exists, the player
                // depends on it with "true"; otherwise the player has no dependency.
                BaseOperation ttsOperation = this.session.getOperation("TYPE_TTS");
                if (ttsOperation != null) {
                    audioPlayerOperation.setDependenceOperation(ttsOperation, TRUE_VALUE);
                    return;
                }
                return;
        }
    }

    private void showNoMusicPlaying() {
        String noMusic = VAApplication.getContext().getString(R.string.no_music_playing);
        // Needs a TTS operation already in the session. The toast text is replaced only when a
        // toast card exists, and no new card is created.
        session.setLocalRequireTtsText(noMusic);
        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        if (card != null) {
            ((ToastCard) card).setText(noMusic);
        }
    }

    /**
     * 判断音频内容类型是否符合条件，如果可以，生成执行的operation
     */
    private void handleAddOrCancelFavorite(String fullName) {
        // Types 1 and 2 each need their app installed, and type 3 reports not supported. Any other
        // type, or a missing app, falls through to the no-music message.
        switch (AudioType.getInstance().getAudioType()) {
            case 1:
                if (CommonUtils.isAppInstalled("com.tencent.qqmusic")) {
                    QQMusicOperation operation = new QQMusicOperation(session, instruction, fullName);
                    session.addOperation(operation);
                    // The card operation is taken out and added back with a dependency on the app
                    // operation, so it follows the favorite action.
                    CardOperation cardOperation = session.removeCardOperation(8);
                    if (cardOperation != null) {
                        cardOperation.setDependenceOperation(operation, TRUE_VALUE);
                        session.addOperation(cardOperation);
                    }
                    // The TTS is moved in the same way, so speech depends on the favorite action.
                    // If no TTS was queued, only the app and card operations remain.
                    BaseOperation ttsOperation = session.removeOperation("TYPE_TTS");
                    if (ttsOperation != null) {
                        ttsOperation.setDependenceOperation(operation, TRUE_VALUE);
                        session.addOperation(ttsOperation);
                        return;
                    }
                    return;
                }
                break;
            case 2:
                if (CommonUtils.isAppInstalled("com.ximalaya.ting.android")) {
                    // Same steps as type 1, using the second app's package and operation class.
                    QQMusicOperation2 operation2 = new QQMusicOperation2(session, instruction, fullName);
                    session.addOperation(operation2);
                    CardOperation cardOperation = session.removeCardOperation(8);
                    if (cardOperation != null) {
                        cardOperation.setDependenceOperation(operation2, TRUE_VALUE);
                        session.addOperation(cardOperation);
                    }
                    BaseOperation ttsOperation = session.removeOperation("TYPE_TTS");
                    if (ttsOperation != null) {
                        ttsOperation.setDependenceOperation(operation2, TRUE_VALUE);
                        session.addOperation(ttsOperation);
                        return;
                    }
                    return;
                }
                break;
            case 3:
                notifyNoSupport();
                return;
        }
        showNoMusicPlaying();
    }

    private void showNoSupportTip() {
        // Same pattern as showNoMusicPlaying, but with the not-supported text.
        String noSupport = VAApplication.getContext().getString(InstructionUtils.getNoSupportTipId());
        session.setLocalRequireTtsText(noSupport);
        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        if (card != null) {
            ((ToastCard) card).setText(noSupport);
        }
    }

    private void handlePlayFavorites(String fullName) {
        AudioPlayer.PlayFavorites payload = null;
        // A missing payload, or a payload of another type, ends handling with no feedback.
        if (instruction.getPayload() != null && (instruction.getPayload() instanceof AudioPlayer.PlayFavorites)) {
            payload = (AudioPlayer.PlayFavorites) instruction.getPayload();
        }
        if (payload == null) {
            return;
        }
        if (AudioType.getInstance().getAudioType() == 3) {
            // For audio type 3, the session is asked to execute the play instruction with true,
            // and then the not-supported error is set.
            session.executePlayInstruction(true);
            notifyNoSupport();
            return;
        }
        BaseOperation operation;
        // MUSIC and STATION each need a specific app installed, and a missing app leads to the
        // no-music message. Any other favorites type gives the not-supported tip instead.
        switch (payload.getType()) {
            case MUSIC:
                if (CommonUtils.isAppInstalled("com.tencent.qqmusic")) {
                    operation = new QQMusicOperation(session, instruction, fullName);
                    session.addOperation(operation);
                    return;
                }
                break;
            case STATION:
                if (CommonUtils.isAppInstalled("com.ximalaya.ting.android")) {
                    operation = new QQMusicOperation2(session, instruction, fullName);
                    session.addOperation(operation);
                    return;
                }
                break;
            default:
                showNoSupportTip();
                return;
        }
        showNoMusicPlaying();
    }

    @Override
    public void handleInstruction() {
        Logger2.d(TAG, "handleInstruction");
        String instructionName = instruction.getFullName();
        // A null name must be caught before the string switch, which would throw on null.
        if (instructionName == null) {
            return;
        }
        switch (instructionName) {
            case "AudioPlayer.Play":
                handlePlay(instructionName);
                return;
            case "AudioPlayer.AddToFavorites":
            case "AudioPlayer.CancelFromFavorites":
                handleAddOrCancelFavorite(instructionName);
                return;
            case "AudioPlayer.PlayFavorites":
                handlePlayFavorites(instructionName);
                return;
            default:
                return;
        }
    }
}
