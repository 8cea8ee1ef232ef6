// Stand-in for the account SDK's phone login parameters.
package com.xiaomi.accountsdk.account.data;

public class PhoneTicketLoginParams {
    public final String serviceId;
    public final ActivatorPhoneInfo verifiedActivatorPhone;
    public final String[] hashedEnvFactors;

    private PhoneTicketLoginParams(Builder builder) {
        this.serviceId = builder.serviceId;
        this.verifiedActivatorPhone = builder.verifiedActivatorPhone;
        this.hashedEnvFactors = builder.hashedEnvFactors;
    }

    public static Builder copyFrom(PhoneTicketLoginParams params) {
        return new Builder().serviceId(params.serviceId)
                .verifiedActivatorPhone(params.verifiedActivatorPhone)
                .hashedEnvFactors(params.hashedEnvFactors);
    }

    public static class Builder {
        private String serviceId;
        private ActivatorPhoneInfo verifiedActivatorPhone;
        private String[] hashedEnvFactors;

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder verifiedActivatorPhone(ActivatorPhoneInfo phone) {
            this.verifiedActivatorPhone = phone;
            return this;
        }

        public Builder hashedEnvFactors(String[] factors) {
            this.hashedEnvFactors = factors;
            return this;
        }

        public PhoneTicketLoginParams build() {
            return new PhoneTicketLoginParams(this);
        }
    }
}
