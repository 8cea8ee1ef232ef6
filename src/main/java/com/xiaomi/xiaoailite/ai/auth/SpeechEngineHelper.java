package com.xiaomi.xiaoailite.ai.auth;

import android.os.Environment;

import com.xiaomi.ai.android.core.Engine;
import com.xiaomi.ai.core.AivsConfig;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.Engine2;
import com.xiaomi.xiaoailite.ai.engine.EngineManager;
import com.xiaomi.xiaoailite.ai.listener.SessionCallback;

import java.io.File;

/**
 * Creates the voice SDK engines from EngineOptions and holds the app's voice-cloud credentials and
 * environment. The environment follows the flag folders the debug screen writes under
 * {@code <external storage>/aisdk}: preview_on (1), staging_on (2), preview4test_on (3), else
 * production (0).
 */
public final class SpeechEngineHelper {
    public static final int ENV_PRODUCTION = 0;
    public static final int ENV_PREVIEW = 1;
    public static final int ENV_STAGING = 2;
    public static final int ENV_PREVIEW4TEST = 3;

    // Placeholders: the registered voice-cloud credentials are not part of the tree.
    private static final String ANONYMOUS_CLIENT_ID = "YOUR_AIVS_APP_ID";
    private static final String OAUTH_CLIENT_ID = "1000000000";
    private static final String OAUTH_CLIENT_SECRET = "YOUR_OAUTH_CLIENT_SECRET";
    private static final String OAUTH_REDIRECT_URL = "https://assistant.example/oauth/callback";

    private static volatile Integer env;

    private SpeechEngineHelper() {
    }

    /** What an engine is created with. */
    public static class EngineOptions {
        /** Names the engine in logs and tells engines apart. */
        public String engineId;
        /** How synthesized speech is delivered; "stream" hands PCM to the speech capability. */
        public String audioType = "stream";
        /** Told whether the engine started. */
        public SessionCallback listener;
        /** When false, users of the options create no engine. */
        public boolean enabled = true;
    }

    public static Engine createAppAnonymousEngine(EngineOptions options) {
        return Engine.create(VAApplication.getContext(), buildConfig(options, ANONYMOUS_CLIENT_ID),
                Engine.ENGINE_AUTH_APP_ANONYMOUS);
    }

    public static Engine createAppOAuthEngine(EngineOptions options) {
        return Engine.create(VAApplication.getContext(), buildConfig(options, OAUTH_CLIENT_ID),
                Engine.ENGINE_AUTH_APP_OAUTH);
    }

    private static AivsConfig buildConfig(EngineOptions options, String clientId) {
        AivsConfig config = new AivsConfig();
        config.putInt(AivsConfig.ENV, getEnv());
        config.putString(AivsConfig.CLIENT_ID, clientId);
        if (options != null && options.audioType != null) {
            config.putString(AivsConfig.AUDIO_TYPE, options.audioType);
        }
        return config;
    }

    /** Reads the environment again; engines created afterwards use it. */
    public static void setEngineGlobalParams() {
        env = readEnvFlags();
    }

    public static int getEnv() {
        Integer current = env;
        if (current == null) {
            current = readEnvFlags();
            env = current;
        }
        return current;
    }

    private static int readEnvFlags() {
        File dir = new File(Environment.getExternalStorageDirectory(), "aisdk");
        if (new File(dir, "preview_on").exists()) {
            return ENV_PREVIEW;
        }
        if (new File(dir, "staging_on").exists()) {
            return ENV_STAGING;
        }
        if (new File(dir, "preview4test_on").exists()) {
            return ENV_PREVIEW4TEST;
        }
        return ENV_PRODUCTION;
    }

    public static boolean isProductionOn() {
        return getEnv() == ENV_PRODUCTION;
    }

    public static boolean isPreviewOn() {
        return getEnv() == ENV_PREVIEW;
    }

    public static boolean isStagingOn() {
        return getEnv() == ENV_STAGING;
    }

    public static boolean isPreview4TestOn() {
        return getEnv() == ENV_PREVIEW4TEST;
    }

    /** The Authorization header value of the engine that serves requests now, "" without one. */
    public static String getCurrentAuthorization() {
        Engine2 engine = EngineManager.getInstance().getDefaultEngine();
        String authorization = engine == null ? null : engine.getAuthorization();
        return authorization == null ? "" : authorization;
    }

    public static String getAppAnonymousClientId() {
        return ANONYMOUS_CLIENT_ID;
    }

    public static String getAppOAuthClientId() {
        return OAUTH_CLIENT_ID;
    }

    public static String getAppOAuthClientSecret() {
        return OAUTH_CLIENT_SECRET;
    }

    public static String getAppOAuthRedirectUrl() {
        return OAUTH_REDIRECT_URL;
    }
}
