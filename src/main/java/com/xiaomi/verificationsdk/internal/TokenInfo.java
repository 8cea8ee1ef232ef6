/*
 * Pairs a token with its score data. Instances come only from TokenBuilder.build(), because the
 * constructor is private. The builder's setters chain, and any value that is not set stays null.
 */
package com.xiaomi.verificationsdk.internal;

public class TokenInfo {

    private String scoreData;
    private String token;

    private TokenInfo(TokenBuilder tokenBuilder) {
        this.token = tokenBuilder.token;
        this.scoreData = tokenBuilder.scoreData;
    }

    public String getScoreData() {
        return this.scoreData;
    }

    public String getToken() {
        return this.token;
    }

    public static class TokenBuilder {

        private String scoreData;
        private String token;

        public TokenInfo build() {
            return new TokenInfo(this);
        }

        public TokenBuilder scoreData(String str) {
            this.scoreData = str;
            return this;
        }

        public TokenBuilder token(String str) {
            this.token = str;
            return this;
        }
    }
}
