// Stand-in for the passport SDK's profile lookup: answers the recorded profile for a valid token.
package com.xiaomi.passport.utils;

import android.content.Context;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.data.XMPassportInfo;

import java.io.IOException;
import java.util.List;

public final class AccountHelper {
    private AccountHelper() {
    }

    public static XiaomiUserCoreInfo getXiaomiUserCoreInfo(XMPassportInfo info, String sid, List<XiaomiUserCoreInfo.Flag> flags)
            throws AuthenticationFailureException, IOException {
        Context context = XMPassportSettings.getApplicationContext();
        String current = MiAccountManager.get(context).getServiceToken(context, sid).get().serviceToken;
        if (current == null || !current.equals(info.serviceToken)) {
            throw new AuthenticationFailureException("service token expired");
        }
        return new XiaomiUserCoreInfo(info.userId, XMPassport.userNameOf(info.userId), null);
    }
}
