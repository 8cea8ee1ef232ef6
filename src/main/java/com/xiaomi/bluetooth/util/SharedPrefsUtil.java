package com.xiaomi.bluetooth.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.bluetooth.log.LogManager;

/**
 * Used to manage the shared preferences
 */
public final class SharedPrefsUtil {
    private Context context;
    /**
     * Eager singleton. Reads and writes have no effect until init supplies a context.
     */
    private static SharedPrefsUtil instance = new SharedPrefsUtil();
    private static final String TAG = "SPUtil";
    private String prefsName = "bluetooth";

    public static SharedPrefsUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * get the value of boolean type, or false if not initialized
     */
    public boolean getBoolean(String key, boolean value) {
        // Before init this returns false whatever default is passed in.
        SharedPreferences sp = getSp();
        if (sp != null) {
            return sp.getBoolean(key, value);
        }
        return false;
    }

    /**
     * set the value of the boolean type
     */
    public void putBoolean(String key, Boolean value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            // apply() writes asynchronously. Before init the value is silently dropped.
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * get the shared preference
     */
    public SharedPreferences getSp() {
        if (context == null) {
            LogManager.error(TAG, "The Sp util is not initialized");
            return null;
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
