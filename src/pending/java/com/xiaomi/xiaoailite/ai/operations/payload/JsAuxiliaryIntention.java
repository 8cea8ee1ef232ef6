package com.xiaomi.xiaoailite.ai.operations.payload;

import com.xiaomi.ai.api.Nlp;

import org.jsonlib.JSONObject2;

/**
 * Adds a JSON object to the auxiliary intention. It stays null until set.
 */
public class JsAuxiliaryIntention extends Nlp.AuxiliaryIntention {
    private JSONObject2 intentionJs;

    public JSONObject2 getIntentionJS() {
        return this.intentionJs;
    }

    public void setIntentionJS(JSONObject2 intentionJs) {
        this.intentionJs = intentionJs;
    }
}
