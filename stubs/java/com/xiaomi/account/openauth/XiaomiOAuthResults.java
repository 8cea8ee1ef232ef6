// Stand-in for the OAuth SDK's authorization result: a code, or an error.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String code;
    private final int errorCode;
    private final String errorMessage;

    private XiaomiOAuthResults(String code, int errorCode, String errorMessage) {
        this.code = code;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    static XiaomiOAuthResults ofCode(String code) {
        return new XiaomiOAuthResults(code, 0, null);
    }

    static XiaomiOAuthResults ofError(int errorCode, String errorMessage) {
        return new XiaomiOAuthResults(null, errorCode, errorMessage);
    }

    public String getCode() {
        return code;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
