// Stand-in for the speech SDK's authorization state (same state as SdkContext).
package com.quavador;

public final class AuthState {
    private AuthState() {
    }

    public static boolean isAuthorized() {
        return SdkContext.isAuthorized();
    }
}
