// Stand-in for the passport SDK's service token result.
package com.xiaomi.passport.servicetoken;

public class ServiceTokenResult {
    public enum ErrorCode {
        ERROR_NONE,
        ERROR_NO_ACCOUNT
    }

    public final String sid;
    public final String serviceToken;
    public final ErrorCode errorCode;
    public final String userId;
    public final String cUserId;
    public final String slh;
    public final String ph;

    public ServiceTokenResult(String sid, String serviceToken, ErrorCode errorCode, String userId, String cUserId, String slh, String ph) {
        this.sid = sid;
        this.serviceToken = serviceToken;
        this.errorCode = errorCode;
        this.userId = userId;
        this.cUserId = cUserId;
        this.slh = slh;
        this.ph = ph;
    }
}
