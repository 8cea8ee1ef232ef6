// Stand-in for the phone-number SDK's logger: writes to the Android log.
package com.xiaomi.phonenum.utils;

import android.util.Log;

public final class PhoneNumberKeepLogger {
    private PhoneNumberKeepLogger() {
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void loge(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
