// Stand-in for the phone-number SDK's manager factory. A certification is good for one sign-in:
// once invalidated, the sign-in stand-in refuses its activator token.
package com.xiaomi.phonenum.procedure;

import android.content.Context;

import com.xiaomi.accountsdk.account.XMPassportSettings;

public final class AccountPhoneNumberManagerFactory {
    private AccountPhoneNumberManagerFactory() {
    }

    public static AccountPhoneNumberManager createProperManager(Context context) {
        XMPassportSettings.ensureApplicationContext(context);
        return (ctx, sid, certification) -> ctx.getSharedPreferences("passport_accounts", Context.MODE_PRIVATE).edit()
                .putBoolean("used:" + certification.activatorToken, true).commit();
    }
}
