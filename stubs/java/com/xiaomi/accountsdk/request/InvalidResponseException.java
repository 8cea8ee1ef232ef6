// Stand-in for the account SDK's request InvalidResponseException, thrown by the sign-in stand-in.
package com.xiaomi.accountsdk.request;

public class InvalidResponseException extends Exception {
    public InvalidResponseException(String message) {
        super(message);
    }
}
