/*
 * Pause request settings whose payload is only a pauseTime entry, 300 unless set; audio is turned
 * off at construction, and getParams builds a new object each call, replacing the inherited
 * request fields.
 */
package com.quavador.config;

import com.quavador.auth.HttpResult;
import org.json.JSONObject;

public final class PauseConfig extends RequestConfig {
    private int pauseTime = 300;
    private JSONObject pauseParams;

    public final void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public PauseConfig() {
        this.disableAudio();
    }

    @Override
    public final JSONObject getParams() {
        pauseParams = new JSONObject();
        HttpResult.put(pauseParams, "pauseTime", Integer.valueOf(this.pauseTime));
        return pauseParams;
    }

    @Override
    public final String toString() {
        return this.getParams().toString();
    }
}
