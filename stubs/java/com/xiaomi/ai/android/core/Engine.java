// Stand-in for the voice SDK's client engine (com.xiaomi.ai.android.core.Engine, outside code, see
// README). The real one talks to the voice cloud; CoreEngine, the only implementation, answers
// locally with instructions computed from what it is posted.
package com.xiaomi.ai.android.core;

import com.xiaomi.ai.android.capability.Capability;

public abstract class Engine {
    public abstract boolean registerCapability(Capability capability);

    public abstract boolean start();

    public abstract void interrupt();

    public abstract void release();

    public abstract void clearUserData();

    public abstract String getAuthorization();

    public abstract void setAuthorizationTokens(String accessToken, String refreshToken, long expiresAt);

    public abstract void postData(byte[] data, int offset, int length, boolean isFinal);
}
