/*
 * Extends the SDK's Nlp.AuxiliaryIntention with one extra JSONObject, which its getter and setter
 * store and return as the same reference.
 */
package com.xiaomi.xiaoailite.ai.operations.payload;

import com.xiaomi.ai.api.Nlp;

import org.json.JSONObject;

public class JsAuxiliaryIntention extends Nlp.AuxiliaryIntention {
    private JSONObject intentionJs;

    public JSONObject getIntentionJS() {
        return this.intentionJs;
    }

    public void setIntentionJS(JSONObject intentionJs) {
        this.intentionJs = intentionJs;
    }
}
