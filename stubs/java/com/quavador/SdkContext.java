// Stand-in for the speech SDK's process state: the application context and whether the SDK's
// licence (device authorization) was granted.
package com.quavador;

import android.content.Context;

public final class SdkContext {
    private static volatile Context context;
    private static volatile boolean authorized;

    private SdkContext() {
    }

    public static Context getContext() {
        return context;
    }

    static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    public static void setAuthorized(boolean value) {
        authorized = value;
    }
}
