package com.xiaomi.xiaoailite.ai.tts;

/**
 * 音频播放监听接口
 *
 */
public interface PlaybackListener {
    /**
     * 开始播放回调
     */
    void onPlayStart();

    /**
     * 播报结束回调
     */
    void onPlayFinish();
}
