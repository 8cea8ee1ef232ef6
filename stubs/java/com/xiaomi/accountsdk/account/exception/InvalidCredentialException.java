// Stand-in for the account SDK's InvalidCredentialException, thrown by the sign-in stand-in (XMPassport).
package com.xiaomi.accountsdk.account.exception;

public class InvalidCredentialException extends Exception {
    public InvalidCredentialException(String message) {
        super(message);
    }
}
