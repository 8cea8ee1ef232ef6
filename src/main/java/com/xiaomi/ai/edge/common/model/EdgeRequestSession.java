/*
 * Keeps the last NLP result together with the time it was stored.
 */
package com.xiaomi.ai.edge.common.model;

import org.json.JSONObject;

/**
 * Edge session information.
 */
public class EdgeRequestSession {
    private long lastNlpResultUpdateTime;
    private JSONObject lastNlpResult;

    public JSONObject getLastNlpResult() {
        return lastNlpResult;
    }

    public long getLastNlpResultUpdateTime() {
        return lastNlpResultUpdateTime;
    }

    public void setLastNlpResult(JSONObject lastNlpResult) {
        this.lastNlpResult = lastNlpResult;
        // Storing a result stamps the current time; storing null resets the time to 0, so 0 means
        // no result is held.
        this.lastNlpResultUpdateTime = lastNlpResult != null
                ? System.currentTimeMillis()
                : 0;
    }
}
