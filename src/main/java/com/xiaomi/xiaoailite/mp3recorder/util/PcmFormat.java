/*
 * Lists the two supported PCM sample formats, each pairing the byte count of one sample with an
 * audio format code read through the getters.
 */
package com.xiaomi.xiaoailite.mp3recorder.util;

/**
 * Pcm格式
 */
public enum PcmFormat {

    PCM_8BIT(1, 3),
    PCM_16BIT(2, 2);

    /**
     * 每个采样点字节位
     */
    private int bytesPerFrame;
    /**
     * 音频编码格式
     */
    private int audioFormat;

    PcmFormat(int bytesPerFrame, int audioFormat) {
        this.bytesPerFrame = bytesPerFrame;
        this.audioFormat = audioFormat;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }
}
