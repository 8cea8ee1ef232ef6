// Stand-in for the account SDK's InvalidParameterException, thrown by the sign-in stand-in (XMPassport).
package com.xiaomi.accountsdk.account.exception;

public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
