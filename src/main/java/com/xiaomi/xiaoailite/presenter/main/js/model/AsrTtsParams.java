package com.xiaomi.xiaoailite.presenter.main.js.model;

/**
 * The page's startAsr request: its id and the text to be spoken.
 */
public final class AsrTtsParams {
    private final String id;
    private final String tts;

    public AsrTtsParams(String id, String tts) {
        this.id = id;
        this.tts = tts;
    }

    public String getId() {
        return id;
    }

    public String getTts() {
        return tts;
    }
}
