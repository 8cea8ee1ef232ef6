/*
 * Wraps the ticket from a verification response; the constructor throws JSONException when the
 * "ticket" key is absent.
 */
package com.xiaomi.passport.uplink.result;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResult {
    public final String ticket;

    public VerifyResult(JSONObject json) throws JSONException {
        this.ticket = json.getString("ticket");
    }

    @Override
    public String toString() {
        return "UpLinkVerifyResult{, ticket='" + this.ticket + "'}";
    }
}
