/*
 * Wraps one named SharedPreferences file, reading typed values with caller defaults and writing
 * each change synchronously, one key per commit.
 */
package com.xiaomi.accountsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
   private final SharedPreferences mSharedPreferences;

   public SharedPreferencesUtil(Context context, String name) {
      // Mode 0 is MODE_PRIVATE, so only the calling app can read this file.
      this.mSharedPreferences = context.getSharedPreferences(name, 0);
   }

   public void clear() {
      // commit() writes to disk on the calling thread, and its success flag is discarded.
      this.mSharedPreferences.edit().clear().commit();
   }

   public boolean getBoolean(String key, boolean defValue) {
      return this.mSharedPreferences.getBoolean(key, defValue);
   }

   public int getInt(String key, int defValue) {
      return this.mSharedPreferences.getInt(key, defValue);
   }

   public long getLong(String key, long defValue) {
      return this.mSharedPreferences.getLong(key, defValue);
   }

   /**
    * Returns null when the key is absent.
    */
   public String getString(String key) {
      return this.mSharedPreferences.getString(key, null);
   }

   public String getString(String key, String defValue) {
      return this.mSharedPreferences.getString(key, defValue);
   }

   public void remove(String key) {
      this.mSharedPreferences.edit().remove(key).commit();
   }

   public void saveBoolean(String key, boolean value) {
      this.mSharedPreferences.edit().putBoolean(key, value).commit();
   }

   public void saveInt(String key, int value) {
      this.mSharedPreferences.edit().putInt(key, value).commit();
   }

   public void saveLong(String key, long value) {
      this.mSharedPreferences.edit().putLong(key, value).commit();
   }

   /**
    * Each save opens its own editor, so saving several keys costs one disk write apiece and is not
    * atomic across keys.
    */
   public void saveString(String key, String value) {
      this.mSharedPreferences.edit().putString(key, value).commit();
   }
}
