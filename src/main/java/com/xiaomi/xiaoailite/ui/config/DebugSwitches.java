/*
 * Reads debug switches from preferences, using each key as both the preferences file name and the
 * entry key, and returns false when the entry is absent.
 */
package com.xiaomi.xiaoailite.ui.config;

import android.content.Context;
import android.content.SharedPreferences;

public class DebugSwitches {
    private static boolean getBooleanPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public static boolean getSettingSwitchOauth(Context context) {
        return getBooleanPref(context, DebugConfig.OAUTH_SWITCH_KEY);
    }

}
