// Stand-in for the account SDK's NeedNotificationException, thrown by the sign-in stand-in (XMPassport).
package com.xiaomi.accountsdk.account.exception;

public class NeedNotificationException extends Exception {
    public NeedNotificationException(String message) {
        super(message);
    }
}
