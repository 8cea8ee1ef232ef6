/*
 * Base type for account failures. Callers build one through create and read errorCode and
 * errorMessage, which toString also returns. Codes from -100000000 to -100000006 cover login and
 * account info, and -100002001 to -100002003 cover token refresh. AccountUseCase also logs out
 * when a refresh fails with REFRESH_TOKEN_FAILED_TOKEN_INVALID.
 */
package com.xiaomi.xiaoailite.domain.account.error;

@SuppressWarnings("AutoValue")
public abstract class AuthException extends Exception {
    public static final int ERROR_CODE_LOGIN_EMPTY_CONTEXT = -100000000;
    public static final int ERROR_CODE_LOGIN_FAILED_GET_TOKEN_FAILED = -100000002;
    public static final int ERROR_CODE_LOGIN_FAILED_GET_CODE = -100000003;
    public static final int ERROR_CODE_LOGIN_FAILED_WEBVIEW_EXCEPTION = -100000006;

    public static final int ERROR_CODE_GET_ACCOUNT_INFO_FAILED = -100000004;

    public static final int ERROR_CODE_REFRESH_TOKEN_FAILED = -100002001;
    public static final int ERROR_CODE_REFRESH_TOKEN_FAILED_EMPTY_RESULT = -100002002;
    public static final int ERROR_CODE_REFRESH_TOKEN_FAILED_TOKEN_INVALID = -100002003;

    public static final int ERROR_CODE_LOGIN_FAILED_USER_CANCEL = -100000005;

    /**
     * A null message throws NullPointerException in the constructor.
     */
    public static AuthException create(final int code, final String message) {
        return new AuthErrorImpl(code, message);
    }

    public abstract int errorCode();

    public abstract String errorMessage();

    @Override
    public String toString() {
        return errorMessage();
    }
}
