// Stand-in for the account SDK's verified phone (hash of the number and its activator token).
package com.xiaomi.accountsdk.account.data;

public class ActivatorPhoneInfo {
    public final String phoneHash;
    public final String activatorToken;

    private ActivatorPhoneInfo(Builder builder) {
        this.phoneHash = builder.phoneHash;
        this.activatorToken = builder.activatorToken;
    }

    public static class Builder {
        private String phoneHash;
        private String activatorToken;

        public Builder phoneHash(String phoneHash) {
            this.phoneHash = phoneHash;
            return this;
        }

        public Builder activatorToken(String activatorToken) {
            this.activatorToken = activatorToken;
            return this;
        }

        public ActivatorPhoneInfo build() {
            return new ActivatorPhoneInfo(this);
        }
    }
}
