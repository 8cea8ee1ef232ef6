// Stand-in for the account SDK's settings: the application context the sign-in stand-in works in.
package com.xiaomi.accountsdk.account;

import android.content.Context;

public final class XMPassportSettings {
    /** The account service's web pages; a setting points it at this machine. */
    public static String accountWebBase = "https://account.example";
    private static volatile Context applicationContext;

    private XMPassportSettings() {
    }

    public static void ensureApplicationContext(Context context) {
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
