// Stand-in for the phone-number SDK's certification of a SIM's number: its hash and activator token.
package com.xiaomi.phonenum.data;

public class AccountCertification {
    public final String hashedPhoneNumber;
    public final String activatorToken;

    public AccountCertification(String hashedPhoneNumber, String activatorToken) {
        this.hashedPhoneNumber = hashedPhoneNumber;
        this.activatorToken = activatorToken;
    }
}
