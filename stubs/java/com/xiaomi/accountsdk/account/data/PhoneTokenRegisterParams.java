// Stand-in for the account SDK's phone registration parameters.
package com.xiaomi.accountsdk.account.data;

public class PhoneTokenRegisterParams {
    public final String serviceId;
    public final ActivatorPhoneInfo phoneHashActivatorToken;

    private PhoneTokenRegisterParams(Builder builder) {
        this.serviceId = builder.serviceId;
        this.phoneHashActivatorToken = builder.phoneHashActivatorToken;
    }

    public static class Builder {
        private String serviceId;
        private ActivatorPhoneInfo phoneHashActivatorToken;

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder phoneHashActivatorToken(ActivatorPhoneInfo phone) {
            this.phoneHashActivatorToken = phone;
            return this;
        }

        public PhoneTokenRegisterParams build() {
            return new PhoneTokenRegisterParams(this);
        }
    }
}
