/*
 * Core request settings: identity strings, timeouts, a token and an AudioConfig. getParams
 * assembles the outgoing JSON on each call from these fields, while the timeouts, token, sample
 * rate and buffer size are only read back through getters. Subclasses either extend this payload
 * or, like PauseConfig, replace it.
 */
package com.quavador.config;

import com.quavador.AISampleRate;
import com.quavador.auth.HttpResult;
import org.json.JSONObject;

public class RequestConfig extends BaseConfig implements Cloneable {
    public static final String TAG = "com.quavador.h.g";
    private int recordTimeout = 60;
    private int waitTimeout = 5000;
    /**
     * Once cleared by disableAudio, nothing here sets it back, so the audio block stays out of
     * every later payload.
     */
    private boolean sendAudio = true;
    private String userId = "";
    private String deviceName = "";
    private String productId = "";
    private String recordId = "";
    private AudioConfig audioConfig = new AudioConfig();
    private String token = "";

    /**
     * Returns a fresh object each call rather than the inherited params, so entries such as
     * coreType set through BaseConfig do not appear in it.
     */
    @Override
    public JSONObject getParams() {
        JSONObject params = new JSONObject();
        if (this.sendAudio) {
            HttpResult.put(params, "audio", this.audioConfig.getParams());
        }

        JSONObject context = new JSONObject();
        HttpResult.put(context, "productId", this.productId);
        HttpResult.put(context, "userId", this.userId);
        HttpResult.put(context, "deviceName", this.deviceName);
        HttpResult.put(context, "sdkName", "");
        // The context is stored as a JSON string rather than a nested object, so a receiver must
        // parse that string again to read productId or userId.
        HttpResult.put(params, "context", context.toString());
        JSONObject audio = new JSONObject();
        if (this.sendAudio) {
            HttpResult.put(audio, "audio", this.audioConfig.getParams());
        }

        // the request entry carries the serialized context object
        HttpResult.put(params, "request", context.toString());
        HttpResult.put(params, "recordId", this.recordId);
        return params;
    }

    public final void setRecordTimeout(int recordTimeout) {
        this.recordTimeout = recordTimeout;
    }

    /**
     * Object.clone makes a shallow copy, so a clone and its source share one AudioConfig and its
     * params.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final void setWaitTimeout(int waitTimeout) {
        this.waitTimeout = waitTimeout;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final int getRecordTimeout() {
        return this.recordTimeout;
    }

    public final int getWaitTimeout() {
        return this.waitTimeout;
    }

    public final AISampleRate getSampleRate() {
        return this.audioConfig.getSampleRate();
    }

    public final int getBufferSize() {
        return this.audioConfig.getBufferSize();
    }

    public final void disableAudio() {
        this.sendAudio = false;
    }

    public final String getToken() {
        return this.token;
    }

    @Override
    public String toString() {
        return this.getParams().toString();
    }
}
