/*
 * Wraps one named SharedPreferences file with typed getters and setters. Each write opens its own
 * editor and commits it synchronously, so the value is stored when the call returns and
 * consecutive saves are never batched.
 */
package com.xiaomi.verificationsdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        this.preferences = context.getSharedPreferences(name, 0);
    }

    public void clear() {
        this.preferences.edit().clear().commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return this.preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return this.preferences.getLong(key, defValue);
    }

    public String getString(String key) {
        // Unlike the other getters, this one takes no default and returns null when the key is
        // absent.
        return this.preferences.getString(key, null);
    }

    public void remove(String key) {
        this.preferences.edit().remove(key).commit();
    }

    public void saveBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).commit();
    }

    public void saveInt(String key, int value) {
        this.preferences.edit().putInt(key, value).commit();
    }

    public void saveLong(String key, long value) {
        this.preferences.edit().putLong(key, value).commit();
    }

    public void saveString(String key, String value) {
        this.preferences.edit().putString(key, value).commit();
    }
}
