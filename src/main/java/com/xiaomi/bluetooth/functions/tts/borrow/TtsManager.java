/*
 * Holds one TtsPipeline set by init and forwards text to it, so the caller's listener receives the
 * TTS URL directly, with no decoding.
 */
package com.xiaomi.bluetooth.functions.tts.borrow;

public class TtsManager {
    private static class SingletonHolder {
        private static final TtsManager INSTANCE = new TtsManager();
    }

    public static TtsManager getInstance() {
        return TtsManager.SingletonHolder.INSTANCE;
    }

    private TtsPipeline pipeline;

    public void init(TtsPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void askForUrl(String text, TtsPipeline.TtsReceiveListener listener) {
        // Before init is called, requests are silently dropped.
        if (this.pipeline == null) {
            return;
        }
        this.pipeline.setTtsReceiveListener(listener);
        this.pipeline.askForTts(text);
    }

}
