// Stand-in for the account SDK's ReachLimitException, thrown by the sign-in stand-in (XMPassport).
package com.xiaomi.accountsdk.account.exception;

public class ReachLimitException extends Exception {
    public ReachLimitException(String message) {
        super(message);
    }
}
