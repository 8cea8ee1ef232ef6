// Stand-in for the account SDK's logger: writes to the Android log.
package com.xiaomi.accountsdk.utils;

import android.util.Log;

public final class AccountLog {
    private AccountLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
