/*
 * Maps a provider name, or its one-letter alias, to an integer code. Four names are recognised;
 * anything else, including null, gives 0.
 */
package com.xiaomi.location.nlp.provider;

public class ProviderCodes {

    public static int getProviderCode(String p) {
        if ("tencent".equals(p) || "t".equals(p)) {
            // tencent
            return 4;
        } else if ("amap".equals(p) || "a".equals(p)) {
            // amap
            return 5;
        } else if ("baidu".equals(p) || "b".equals(p)) {
            // baidu
            return 6;
        } else if ("metoknlp".equals(p) || "m".equals(p)) {
            return 7;
        }
        return 0;
    }
}
