/*
 * Plays an audio URL for an instruction on the shared MagicExoPlayer, and the operation finishes
 * asynchronously. onProcess returns STATE_PROCESSING, so BaseOperation leaves it open. The player
 * callback then ends it through notifyProcessSuccess or notifyProcessFail. Both check
 * hasNotifyDone first, so only the first outcome reaches notifyProcessDone. For session domains
 * 10, 4, 3 and 9 nothing is played; a SilentEvent is posted on the EventBus instead.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.text.TextUtils;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class AudioPlayerOperation extends BaseOperation {
    public static final String TYPE = "TYPE_AUDIO_PLAYER";
    private static final String TAG = "AudioPlayerOperation";
    /**
     * May be null; onProcess then returns STATE_FAIL.
     */
    private final AudioPlayParams params;

    /**
     * Filled in by the creator of the operation. url must be non-empty, and needAuth adds an
     * Authorization header to the request.
     */
    public static class AudioPlayParams {
        public String audioId;
        public String dialogId;
        public boolean needAuth;
        public String url;
    }

    public AudioPlayerOperation(SessionTransaction sessionTransaction, Instruction instruction, AudioPlayParams audioPlayParams) {
        super(sessionTransaction, instruction);
        this.params = audioPlayParams;
    }

    /**
     * True only for session domains 10, 4, 3 and 9.
     */
    private boolean isDummyPlayer() {
        int domain = this.session.getDomain();
        return domain == 10 || domain == 4 || domain == 3 || domain == 9;
    }

    private void startPlay(AudioPlayParams audioPlayParams) {
        MediaParam mediaParam = new MediaParam();
        mediaParam.setMediaType(3);
        mediaParam.setUrl(audioPlayParams.url);
        if (audioPlayParams.needAuth) {
            // The header value is read when playback starts, not when the params are built.
            mediaParam.setHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization());
        }
        mediaParam.setDialogId(audioPlayParams.dialogId);
        mediaParam.setAudioId(audioPlayParams.audioId);
        MagicExoPlayer.getInstance().play(mediaParam, new PlayerCallback() {
            @Override
            public void onPlayerError(int listenerType, int errorCode, String errorMsg) {
                Logger2.logInfo(AudioPlayerOperation.TAG, "onPlayerError");
                // For error code 2 only the done flag is set. Nothing reaches the queue from this
                // path, and any later success or fail call returns early. Every other error code
                // reports STATE_FAIL.
                if (errorCode == 2) {
                    AudioPlayerOperation.this.setHasNotifyDone(true);
                } else {
                    AudioPlayerOperation.this.notifyProcessFail();
                }
            }

            @Override
            public void onPlayerStateChanged(int state) {
                // Only state 3 counts as success; other state changes are ignored.
                if (state == 3) {
                    Logger2.logInfo(AudioPlayerOperation.TAG, "onPlayerStateChanged: success");
                    AudioPlayerOperation.this.notifyProcessSuccess();
                }
            }
        });
    }

    @Override
    protected BaseOperation.State onProcess() {
        if (isDummyPlayer()) {
            Logger2.logInfo(TAG, "onProcess: is dummy player");
            EventBus.getInstance().post(new MediaEvents.SilentEvent());
            // Returns STATE_PROCESSING, so the operation stays open until something else calls
            // notifyProcessDone.
            return BaseOperation.State.STATE_PROCESSING;
        }
        AudioPlayParams audioPlayParams = this.params;
        if (audioPlayParams == null || TextUtils.isEmpty(audioPlayParams.url)) {
            // runProcess passes this result straight to notifyProcessDone.
            return BaseOperation.State.STATE_FAIL;
        }
        startPlay(this.params);
        return BaseOperation.State.STATE_PROCESSING;
    }

    @Override
    public String getType() {
        return "TYPE_AUDIO_PLAYER";
    }

    public void notifyProcessFail() {
        // Guards against double reporting when both error and success callbacks fire, or after the
        // error-code-2 path.
        if (hasNotifyDone()) {
            Logger2.logWarn(TAG, "notifyProcessFail: has Done");
            return;
        }
        Logger2.logInfo(TAG, "notifyProcessFail");
        notifyProcessDone(BaseOperation.State.STATE_FAIL);
    }

    public void notifyProcessSuccess() {
        if (hasNotifyDone()) {
            Logger2.logWarn(TAG, "notifyProcessSuccess: has Done");
            return;
        }
        Logger2.logInfo(TAG, "notifyProcessSuccess");
        notifyProcessDone(BaseOperation.State.STATE_SUCCESS);
    }
}
