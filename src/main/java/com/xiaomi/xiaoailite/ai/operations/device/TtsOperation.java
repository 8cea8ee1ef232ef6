/*
 * Wraps a speak instruction in a TtsOptions request and passes it to the AI request controller for
 * synthesis. The constructor copies the text, copies the emotion when it has a category or a
 * level, and stores this operation in the request. onProcess succeeds at once when there is no
 * text or the session disables TTS; otherwise it starts speaking and returns processing.
 * setTtsPlayFinish later reports success through notifyProcessDone. Callers may replace the text
 * or enable cached playback before processing.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.text.TextUtils;

import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class TtsOperation extends BaseOperation {
    public static final String TYPE_TTS = "TYPE_TTS";
    private static final String TAG = "TtsOperation";
    /**
     * Set once setLocalRequireTtsText replaces the text; it stops onProcess from marking the
     * request as interrupted.
     */
    private boolean localTextSet;
    private boolean playWithCache;
    private final TtsOptions ttsRequest = new TtsOptions();
    /**
     * Fixed at construction, and false when the two-argument constructor is used.
     */
    private final boolean useCache;

    public TtsOperation(SessionTransaction sessionTransaction, Instruction<SpeechSynthesizer.Speak> instruction) {
        this(sessionTransaction, instruction, false);
    }

    public TtsOperation(SessionTransaction sessionTransaction, Instruction<SpeechSynthesizer.Speak> instruction, boolean useCache) {
        super(sessionTransaction, instruction);
        fillSpeakData(instruction);
        this.useCache = useCache;
    }

    private void fillSpeakData(Instruction<SpeechSynthesizer.Speak> instruction) {
        SpeechSynthesizer.Speak speech = instruction.getPayload();
        this.ttsRequest.ttsText = speech.getText();
        SpeechSynthesizer.TTSEmotion ttsEmotion = UrlUtils.optionalGet(speech.getEmotion());
        // The emotion is kept only when it is present and has a category or a level; if both are
        // null, the request's emotion is left unchanged.
        if (!(ttsEmotion == null || (ttsEmotion.getCategory() == null && ttsEmotion.getLevel() == null))) {
            this.ttsRequest.emotion = ttsEmotion;
        }
        // The request holds a reference back to this operation.
        this.ttsRequest.operation = this;
    }

    @Override
    public String getType() {
        return TYPE_TTS;
    }

    @Override
    protected BaseOperation.State onProcess() {
        if (TextUtils.isEmpty(getLocalRequireTtsText())) {
            Logger2.d(TAG, "onProcess: local tts is empty");
            return BaseOperation.State.STATE_SUCCESS;
        } else if (this.session.isDisableTts()) {
            Logger2.d(TAG, "onProcess: disable Tts");
            return BaseOperation.State.STATE_SUCCESS;
        } else {
            // The request is marked interrupted only when both cache flags are true and the text
            // was not replaced. Example: useCache true, setPlayWithCache(true) and no call to
            // setLocalRequireTtsText.
            if (this.playWithCache && this.useCache && !this.localTextSet) {
                Logger2.d(TAG, "onProcess: speak with cache");
                this.ttsRequest.interrupted = true;
            }
            AIRequestController.getInstance().speakWithEngine(this.ttsRequest);
            return BaseOperation.State.STATE_PROCESSING;
        }
    }

    public String getLocalRequireTtsText() {
        return this.ttsRequest.ttsText;
    }

    public void setLocalRequireTtsText(String localRequireTtsText) {
        // Replacing the text also sets localTextSet, which turns off the cached-playback
        // interruption.
        this.ttsRequest.ttsText = localRequireTtsText;
        this.localTextSet = true;
    }

    public void setPlayWithCache(boolean playWithCache2) {
        this.playWithCache = playWithCache2;
    }

    public void setTtsPlayFinish() {
        // Notifies only while the state is not already success.
        if (this.state != BaseOperation.State.STATE_SUCCESS) {
            notifyProcessDone(BaseOperation.State.STATE_SUCCESS);
        }
    }
}
