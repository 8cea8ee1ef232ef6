/*
 * Gives a fixed default JSON reply, with empty speech text and the microphone off, built once at
 * class load; init always succeeds, and provide returns that same object.
 */
package com.xiaomi.ai.domain.mobileapp.provider;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAppProviderImpl {

    private static final JSONObject defaults;

    static {
        defaults = new JSONObject();
        try {
            defaults.put("to_speak", "");
            defaults.put("open_mic", false);
        } catch (JSONException ex) {
            throw new RuntimeException("MobileAppProviderImpl initEdgeBaseAndBlackResource failed");
        }
    }

    public boolean init() {
        return true;
    }

    public JSONObject provide() {
        return defaults;
    }
}
