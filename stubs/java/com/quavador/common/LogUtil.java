// Stand-in for the speech SDK's second logger (same output as Logger).
package com.quavador.common;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
