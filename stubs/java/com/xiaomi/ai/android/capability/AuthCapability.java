// Stand-in for the voice SDK client's authorization callbacks (outside code, see README).
package com.xiaomi.ai.android.capability;

public abstract class AuthCapability implements Capability {
    public abstract String onGetOAuthCode();

    public abstract String onGetToken(int authType, boolean forceRefresh);
}
