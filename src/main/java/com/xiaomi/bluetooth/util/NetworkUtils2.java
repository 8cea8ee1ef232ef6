/*
 * Checks connectivity by asking ConnectivityManager for the active network; a missing service or
 * no active network gives false.
 */
package com.xiaomi.bluetooth.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {

    /**
     * 当前是否有网络
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Both checks are needed because an active network may not yet be connected.
        return info != null && info.isConnected();
    }
}
