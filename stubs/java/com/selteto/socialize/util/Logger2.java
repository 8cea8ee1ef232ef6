// Stand-in for the share SDK's logger: writes to the Android log.
package com.selteto.socialize.util;

import android.util.Log;

public final class Logger2 {
    private Logger2() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
