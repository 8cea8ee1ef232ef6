// Stand-in for the privacy-agreement SDK (com.privacy.sdk.PrivacyApi, outside code that no registry
// serves, see README). The privacy server is a host: agreements and revocations are recorded on this
// machine (a SharedPreferences file), and the update query answers that no newer policy is published.
package com.privacy.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrivacyApi {
    private static final String PREFS = "privacy_sdk_standin";

    private PrivacyApi() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void privacyAgree(Context context, String appId, String deviceId) {
        prefs(context).edit().putBoolean(appId + "/" + deviceId, true).apply();
    }

    public static void privacyRevoke(Context context, String appId, String deviceId) {
        prefs(context).edit().putBoolean(appId + "/" + deviceId, false).apply();
    }

    /** The server's answer: the agreement state of the caller and no policy update to show. */
    public static String requestPrivacyUpdate(Context context, String appId, String deviceId) {
        try {
            return new JSONObject().put("agreed", prefs(context).getBoolean(appId + "/" + deviceId, false))
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
