/*
 * Implements DataStore on SPUtils, looking up the SharedPreferences file SP_NAME on every call
 * rather than keeping it in a field. Parcelables are stored as Gson JSON strings and parsed back
 * with the class the caller supplies. The commit overloads hand the flag to SPUtils to choose
 * between commit and apply.
 */
package com.xiaomi.bluetooth.datas.store;

import android.os.Parcelable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.Set;

/**
 * 封装通用的数据存储类
 */

public class UtilsDataStore implements DataStore {

    /**
     * This is a different file from the one MmkvDataStore imports, so the shown migration does not
     * touch data stored here.
     */
    private final static String SP_NAME = "name_xmbluetooth";

    @Override
    public void put(String key, int value) {
        // Puts without a flag use SPUtils's default write mode, which is apply rather than commit.
        SPUtils.getInstance(SP_NAME).put(key, value);
    }

    @Override
    public void put(String key, float value) {
        SPUtils.getInstance(SP_NAME).put(key, value);
    }

    @Override
    public void put(String key, boolean value) {
        SPUtils.getInstance(SP_NAME).put(key, value);
    }

    @Override
    public void put(String key, long value) {
        SPUtils.getInstance(SP_NAME).put(key, value);
    }

    @Override
    public void put(String key, String value) {
        SPUtils.getInstance(SP_NAME).put(key, value);
    }

    @Override
    public void put(String key, byte[] value) {
    }

    @Override
    public void put(String key, Set<String> value) {
        SPUtils.getInstance(SP_NAME).put(key, value);
    }

    @Override
    public void putParcelable(String key, Parcelable value) {
        // Gson serializes the object's fields by reflection, not through Parcel, so getParcelable
        // needs a class Gson can rebuild from that JSON.
        SPUtils.getInstance(SP_NAME).put(key, GsonUtils.toJson(value));
    }

    @Override
    public int getInt(String key, int defValue) {
        return SPUtils.getInstance(SP_NAME).getInt(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return SPUtils.getInstance(SP_NAME).getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return SPUtils.getInstance(SP_NAME).getBoolean(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return SPUtils.getInstance(SP_NAME).getLong(key, defValue);
    }

    @Override
    public String getString(String key) {
        // A missing key yields an empty string, matching MmkvDataStore.getString.
        return SPUtils.getInstance(SP_NAME).getString(key, "");
    }

    @Override
    public byte[] getBytes(String key) {
        return new byte[0];
    }

    @Override
    public Set<String> getStringSet(String key) {
        return SPUtils.getInstance(SP_NAME).getStringSet(key);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValue) {
        return SPUtils.getInstance(SP_NAME).getStringSet(key, defValue);
    }

    @Override
    public void remove(String key) {
        SPUtils.getInstance(SP_NAME).remove(key);
    }

    @Override
    public void clear() {
        SPUtils.getInstance(SP_NAME).clear();
    }

    @Override
    public void put(String key, int value, boolean commit) {
        // With commit true, the write goes through SharedPreferences.commit and finishes before
        // returning; with false, it uses apply.
        SPUtils.getInstance(SP_NAME).put(key, value, commit);
    }

    @Override
    public void put(String key, float value, boolean commit) {
        SPUtils.getInstance(SP_NAME).put(key, value, commit);
    }

    @Override
    public void put(String key, boolean value, boolean commit) {
        SPUtils.getInstance(SP_NAME).put(key, value, commit);
    }

    @Override
    public void put(String key, long value, boolean commit) {
        SPUtils.getInstance(SP_NAME).put(key, value, commit);
    }

    @Override
    public void put(String key, String value, boolean commit) {
        SPUtils.getInstance(SP_NAME).put(key, value, commit);
    }

    @Override
    public void put(String key, byte[] value, boolean commit) {
    }

    @Override
    public void put(String key, Set<String> value, boolean commit) {
        SPUtils.getInstance(SP_NAME).put(key, value, commit);
    }

    @Override
    public <T extends Parcelable> Parcelable getParcelable(String key, Class<T> clz) {
        // A missing key reads as an empty string, and Gson gives null for empty input, so the
        // result is null.
        return GsonUtils.fromJson(SPUtils.getInstance(SP_NAME).getString(key), clz);
    }

    @Override
    public void registerOnDataChangeListener(DataChangeListener listener, String key) {
        return;
    }

    @Override
    public void unregisterOnDataChangeListener(DataChangeListener listener, String key) {
        return;
    }
}
