// Stand-in for the speech SDK's entry point: keeps the product's api key and id, and asks the
// vendor's device authorization (the first-commit Auth) for the licence: registration when this
// device has no profile yet, else login. Engines work only once it is granted.
package com.quavador;

import android.content.Context;

import com.quavador.auth.Auth;
import com.quavador.common.Logger;

import java.io.File;

public final class DUILiteSDK {
    public interface AuthListener {
        void success();

        void error(String code, String message);
    }

    private static String apiKey;
    private static String productId;

    private DUILiteSDK() {
    }

    public static void openLog() {
        Logger.setEnabled(true);
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getProductId() {
        return productId;
    }

    public static void init(Context context, String key, String id) {
        apiKey = key;
        productId = id;
        SdkContext.setContext(context);
        AuthListener listener = new AuthListener() {
            @Override
            public void success() {
                Logger.info("DUILiteSDK", "authorized");
            }

            @Override
            public void error(String code, String message) {
                Logger.error("DUILiteSDK", "not authorized " + code + " " + message);
            }
        };
        File profile = new File(SdkContext.getContext().getFilesDir(), ".profile");
        if (profile.length() > 0) {
            Auth.getInstance().login(listener);
        } else {
            Auth.getInstance().register(listener);
        }
    }
}
