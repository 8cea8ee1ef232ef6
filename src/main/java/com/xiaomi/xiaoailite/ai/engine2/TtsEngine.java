/*
 * Plays TTS audio by writing the engine's PCM chunks into an AudioTrackPlayer that exists only
 * when options.enabled is set. speak marks the player state 0 after a successful request,
 * onPlayStart starts playback only in that state, and chunks are written only while the player is
 * playing.
 */
package com.xiaomi.xiaoailite.ai.engine2;

import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.application.media.AudioTrackPlayer;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * <pre>
 * Aivs的TtsEngine的特有实现
 * </pre>
 */
public class TtsEngine extends AbstractEngine {

    private static final String TAG = "TTSEngineImpl";

    private AudioTrackPlayer pcmPlayer;

    public TtsEngine(SpeechEngineHelper.EngineOptions options) {
        super(options);    // 调用父类构造函数
        if (options.enabled) {
            pcmPlayer = new AudioTrackPlayer(0);
        }
    }

    @Override
    protected void handlePcmData(byte[] data) {
        if (null != pcmPlayer && pcmPlayer.isPlaying()) {
            pcmPlayer.writePcmData(data);
        }
    }

    @Override
    protected void notifyPlayStart() {
        Logger2.d(TAG, "onPlayStart");
        if (null != pcmPlayer && pcmPlayer.getPlayStateInternal() == 0) {
            pcmPlayer.startPlay();
        } else {
            Logger2.d(TAG, "onPlayStart, but tts is not prepared, ignore!!!");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != pcmPlayer) {
            pcmPlayer.release();
            pcmPlayer = null;
        }
    }

    public void speak(TtsOptions options) {
        // Does nothing while the engine is still being created or after destroy, since engine is
        // null then.
        if (engine != null && options != null && engine.speak(options).isSuccess()) {
            pcmPlayer.setPlayStateInternal(0);
        }
    }

}
