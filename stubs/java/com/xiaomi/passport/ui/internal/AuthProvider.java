// Stand-in for the passport UI's name-and-password sign-in provider, signing in with the sign-in
// stand-in (XMPassport).
package com.xiaomi.passport.ui.internal;

import android.content.Context;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.account.data.AccountInfo;

public class AuthProvider {
    public Source<AccountInfo> signInAndStoreAccount(Context context, AuthCredential credential) {
        XMPassportSettings.ensureApplicationContext(context);
        return Source.Companion.from(() -> XMPassport.loginByPassword(credential.userName, credential.password, credential.sid));
    }
}
