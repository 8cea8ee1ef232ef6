/*
 * Implements PlaybackListener with empty onPlayStart and onPlayFinish, so it reacts to no playback
 * event; it only holds a TtsOperation set and read through its accessor pair.
 */
package com.xiaomi.xiaoailite.ai.tts;

import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;

/**
 * Tts音频播放监听类
 *
 */
public class TtsPlaybackListener implements PlaybackListener {
    private TtsOperation ttsOperation;

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayFinish() {
    }

    public TtsOperation getTtsOperation() {
        return ttsOperation;
    }

    public void setTtsOperation(TtsOperation ttsOperation) {
        this.ttsOperation = ttsOperation;
    }
}
