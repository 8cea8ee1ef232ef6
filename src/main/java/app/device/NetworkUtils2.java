/*
 * Reads device network state: the active network, and whether airplane mode is on. The
 * active-network read needs ACCESS_NETWORK_STATE, and any failure there gives null.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import app.location.log.AppLog;

public class NetworkUtils2 {

    /**
     * Null without ACCESS_NETWORK_STATE, without a manager or when the call throws.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context, ConnectivityManager connectivityManager) {
        // The permission check comes first, so the connectivity service is never queried when the
        // app lacks the permission.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return null;
        }
        try {
            // A caller may pass its own manager; otherwise it is looked up from the context here.
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            AppLog.error("NetworkUtils", "active network e:" + e);
            return null;
        }
    }

    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting reads as 0, so it counts as off; any non-zero value counts as on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
