/*
 * Reads the configured offline speech recognition provider from a string resource and, for the
 * "sibichi" provider, starts that provider's SDK once. getProvider calls init when the provider is
 * still empty.
 */
package com.xiaomi.xiaoailite.ai.edge.instruction;

import android.text.TextUtils;

import com.quavador.DUILiteSDK;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;

public final class OfflineAsrInitializer {
    private static String provider;
    private static boolean initialized = false;

    public static String getProvider() {
        if (TextUtils.isEmpty(provider)) {
            init();
        }
        return provider;
    }

    public static void init() {
        if (initialized) {
            return;
        }
        // The flag is set before the provider is read, so init returns early on later calls even
        // when the resource is empty and the provider stays empty.
        initialized = true;
        provider = StringUtils.getString(R.string.config_offline_asr_provider);
        if (TextUtils.isEmpty(provider)) {
            return;
        }
        // Only "sibichi" starts an SDK, with logging enabled only in debug mode; any other value
        // is just stored.
        switch (provider) {
            case "sibichi":
                if (DebugConfig.isDebugMode()) {
                    DUILiteSDK.openLog();
                }
                DUILiteSDK.init(VAApplication.getContext(), "YOUR_DUILITE_API_KEY", "YOUR_DUILITE_PRODUCT_ID");
                break;
        }
    }
}
