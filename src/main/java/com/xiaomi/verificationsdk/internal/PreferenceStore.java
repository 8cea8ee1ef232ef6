package com.xiaomi.verificationsdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String str) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        this.preferences = context.getSharedPreferences(str, 0);
    }

    /**
     * Every write here uses commit(), which writes to disk synchronously on the calling thread
     * before returning.
     */
    public void clear() {
        this.preferences.edit().clear().commit();
    }

    public boolean getBoolean(String str, boolean z) {
        return this.preferences.getBoolean(str, z);
    }

    public int getInt(String str, int i) {
        return this.preferences.getInt(str, i);
    }

    public long getLong(String str, long j) {
        return this.preferences.getLong(str, j);
    }

    /**
     * Returns null for a missing key; callers get no default of their own.
     */
    public String getString(String str) {
        return this.preferences.getString(str, null);
    }

    public void remove(String str) {
        this.preferences.edit().remove(str).commit();
    }

    public void saveBoolean(String str, boolean z) {
        this.preferences.edit().putBoolean(str, z).commit();
    }

    public void saveInt(String str, int i) {
        this.preferences.edit().putInt(str, i).commit();
    }

    public void saveLong(String str, long j) {
        this.preferences.edit().putLong(str, j).commit();
    }

    public void saveString(String str, String str2) {
        this.preferences.edit().putString(str, str2).commit();
    }
}
