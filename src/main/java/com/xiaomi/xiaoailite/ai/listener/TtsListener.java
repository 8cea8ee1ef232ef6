/*
 * Playback callbacks for synthesized speech, as PCM chunks or a URL; all default empty.
 */
package com.xiaomi.xiaoailite.ai.listener;

public abstract class TtsListener {
    public void onPlayStart() {
    }

    public void onPlayEnd() {
    }

    public void onPcmData(byte[] data) {
    }

    public void onUrlData(String url) {
    }
}
