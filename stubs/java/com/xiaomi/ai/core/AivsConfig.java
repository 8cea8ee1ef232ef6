// Stand-in for the voice SDK's configuration map (com.xiaomi.ai.core.AivsConfig, outside code, see
// README): typed key/value settings read by the stand-in engine.
package com.xiaomi.ai.core;

import java.util.HashMap;
import java.util.Map;

public class AivsConfig {
    public static final String ENV = "aivs.env";
    public static final String CLIENT_ID = "auth.client_id";
    public static final String AUDIO_TYPE = "tts.audio_type";

    private final Map<String, Object> values = new HashMap<>();

    public AivsConfig putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public AivsConfig putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
