// Stand-in for the speech SDK's engine-side view of its state (same state as SdkContext).
package com.quavador;

import android.content.Context;

public final class SpeechSdk {
    private SpeechSdk() {
    }

    public static boolean isAuthorized() {
        return SdkContext.isAuthorized();
    }

    public static Context getContext() {
        return SdkContext.getContext();
    }
}
