// Stand-in for the account SDK's request AccessDeniedException, thrown by the sign-in stand-in.
package com.xiaomi.accountsdk.request;

public class AccessDeniedException extends Exception {
    public AccessDeniedException(String message) {
        super(message);
    }
}
