// Stand-in for the account SDK's request AuthenticationFailureException, thrown by the sign-in stand-in.
package com.xiaomi.accountsdk.request;

public class AuthenticationFailureException extends Exception {
    public AuthenticationFailureException(String message) {
        super(message);
    }
}
