// Stand-in for the speech SDK's context holder (same state as SdkContext).
package com.quavador;

import android.content.Context;

public final class ContextHolder {
    private ContextHolder() {
    }

    public static Context getContext() {
        return SdkContext.getContext();
    }
}
