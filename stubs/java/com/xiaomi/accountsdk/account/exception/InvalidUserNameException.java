// Stand-in for the account SDK's InvalidUserNameException, thrown by the sign-in stand-in (XMPassport).
package com.xiaomi.accountsdk.account.exception;

public class InvalidUserNameException extends Exception {
    public InvalidUserNameException(String message) {
        super(message);
    }
}
