// Stand-in for the voice SDK's client engine (com.xiaomi.ai.android.core.Engine, outside code, see
// README). The real one talks to the voice cloud; CoreEngine, the only implementation, answers
// locally with instructions computed from what it is posted (VoiceCloudStandIn).
package com.xiaomi.ai.android.core;

import android.content.Context;

import com.xiaomi.ai.android.capability.Capability;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.core.AivsConfig;

public abstract class Engine {
    /** Requests are signed with the app's anonymous credentials. */
    public static final int ENGINE_AUTH_APP_ANONYMOUS = 1;
    /** Requests are signed with the user's OAuth token (AuthCapability.onGetToken). */
    public static final int ENGINE_AUTH_APP_OAUTH = 2;

    public static Engine create(Context context, AivsConfig config, int authType) {
        return new CoreEngine(context, config, authType);
    }

    public abstract boolean registerCapability(Capability capability);

    public abstract boolean start();

    public abstract void interrupt();

    public abstract void release();

    public abstract void clearUserData();

    public abstract String getAuthorization();

    public abstract void setAuthorizationTokens(String accessToken, String refreshToken, long expiresAt);

    public abstract boolean postEvent(Event event);

    public abstract void postData(byte[] data, int offset, int length, boolean isFinal);
}
