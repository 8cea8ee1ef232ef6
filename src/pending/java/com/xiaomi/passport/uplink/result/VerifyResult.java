package com.xiaomi.passport.uplink.result;

import org.e.i_2;

public class VerifyResult {
    public final String ticket;

    /**
     * Takes the "ticket" entry of the given object.
     */
    public VerifyResult(i_2 json) {
        this.ticket = json.getString("ticket");
    }

    @Override
    public String toString() {
        return "UpLinkVerifyResult{, ticket='" + this.ticket + "'}";
    }
}
