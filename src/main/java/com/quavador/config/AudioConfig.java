/*
 * Holds default audio settings as a JSON object: the constructor records one channel, ogg audio,
 * two bytes per sample and the 16K sample rate's value. getParams hands back that same object,
 * which RequestConfig nests under its audio key.
 */
package com.quavador.config;

import com.quavador.AISampleRate;
import com.quavador.auth.HttpResult;
import org.json.JSONObject;

public final class AudioConfig {
    private int bufferSize = 100;
    private AISampleRate sampleRate;
    private JSONObject params = new JSONObject();

    public AudioConfig() {
        HttpResult.put(this.params, "channel", Integer.valueOf(1));
        HttpResult.put(this.params, "audioType", "ogg");
        HttpResult.put(this.params, "sampleBytes", Integer.valueOf(2));
        // Must be assigned before the next put, which reads its value.
        this.sampleRate = AISampleRate.SAMPLE_RATE_16K;

        HttpResult.put(this.params, "sampleRate", Integer.valueOf(this.sampleRate.getValue()));
    }

    public final AISampleRate getSampleRate() {
        return this.sampleRate;
    }

    public final int getBufferSize() {
        return this.bufferSize;
    }

    public final JSONObject getParams() {
        return this.params;
    }

    @Override
    public final String toString() {
        return this.params.toString();
    }

}
