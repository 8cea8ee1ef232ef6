// Stand-in for the passport SDK's authenticator helper: keeps the one signed-in account in
// Android's AccountManager, its pass token as the password and its name in the user data.
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.accountmanager.MiAccountManager;

public final class AuthenticatorUtil {
    private AuthenticatorUtil() {
    }

    public static boolean addOrUpdateAccountManager(Context context, AccountInfo info) {
        if (info == null || info.userId == null || info.passToken == null) {
            return false;
        }
        AccountManager am = AccountManager.get(context);
        Account account = new Account(info.userId, MiAccountManager.ACCOUNT_TYPE);
        for (Account other : am.getAccountsByType(MiAccountManager.ACCOUNT_TYPE)) {
            if (!other.equals(account)) {
                am.removeAccountExplicitly(other);
            }
        }
        Bundle data = new Bundle();
        data.putString("userName", info.userName);
        if (!am.addAccountExplicitly(account, info.passToken, data)) {
            am.setPassword(account, info.passToken);
            am.setUserData(account, "userName", info.userName);
        }
        return MiAccountManager.get(context).getXiaomiAccount() != null;
    }
}
