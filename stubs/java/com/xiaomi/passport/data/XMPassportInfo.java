// Stand-in for the passport SDK's signed-in identity for a service (user id and service token).
package com.xiaomi.passport.data;

import android.content.Context;

import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

public class XMPassportInfo {
    public final String userId;
    public final String serviceId;
    public final String serviceToken;

    private XMPassportInfo(String userId, String serviceId, String serviceToken) {
        this.userId = userId;
        this.serviceId = serviceId;
        this.serviceToken = serviceToken;
    }

    /** Null when nobody is signed in. */
    public static XMPassportInfo build(Context context, String sid) {
        ServiceTokenResult result = MiAccountManager.get(context).getServiceToken(context, sid).get();
        if (result.errorCode != ServiceTokenResult.ErrorCode.ERROR_NONE) {
            return null;
        }
        return new XMPassportInfo(result.userId, sid, result.serviceToken);
    }
}
