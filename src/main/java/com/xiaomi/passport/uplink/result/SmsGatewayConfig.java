/*
 * Holds one SMS gateway setting and converts it to and from a one-line string for storage in
 * preferences.
 */
package com.xiaomi.passport.uplink.result;

import android.text.TextUtils;

public class SmsGatewayConfig {
    public final String content;
    public final boolean success;

    public SmsGatewayConfig(boolean success, String content) {
        this.success = success;
        this.content = content;
    }

    /**
     * Reverses getContent: "1;abc" gives success true and content "abc". Null or empty input, or
     * text with nothing after the ';', such as "0", yields null.
     */
    public static SmsGatewayConfig fromString(String savedContent) {
        if (TextUtils.isEmpty(savedContent)) {
            return null;
        }
        String[] split = savedContent.split(";");
        boolean success = "1".equals(split[0]);
        String content = split.length > 1 ? split[1] : null;
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return new SmsGatewayConfig(success, content);
    }

    public String getContent() {
        return (this.success ? "1" : "0") + ";" + this.content;
    }
}
