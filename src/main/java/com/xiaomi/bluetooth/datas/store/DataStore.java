/*
 * Key-value storage contract shared by the MMKV-backed and SharedPreferences-backed stores: typed
 * put and get for primitives, strings, byte arrays, string sets and Parcelables, removal,
 * clearing, and per-key change listeners. Numeric and boolean getters take a default for an absent
 * key. The three-argument put overloads add a commit flag, which UtilsDataStore passes to SPUtils
 * and MmkvDataStore does not read.
 */
package com.xiaomi.bluetooth.datas.store;

import android.os.Parcelable;

import java.util.Set;

/**
 * 封装通用的数据存储类
 */
public interface DataStore {

    void put(String key, int value);

    void put(String key, float value);

    void put(String key, boolean value);

    void put(String key, long value);

    void put(String key, String value);

    void put(String key, byte[] value);

    void put(String key, Set<String> value);

    void putParcelable(String key, Parcelable value);

    int getInt(String key, int defValue);

    float getFloat(String key, float defValue);

    boolean getBoolean(String key, boolean defValue);

    long getLong(String key, long defValue);

    /**
     * There is no default parameter; both implementations shown return an empty string for a
     * missing key.
     */
    String getString(String key);

    byte[] getBytes(String key);

    Set<String> getStringSet(String key);

    Set<String> getStringSet(String key, Set<String> defValue);

    void remove(String key);

    void clear();

    void put(String key, int value, boolean commit);

    void put(String key, float value, boolean commit);

    void put(String key, boolean value, boolean commit);

    void put(String key, long value, boolean commit);

    void put(String key, String value, boolean commit);

    void put(String key, byte[] value, boolean commit);

    void put(String key, Set<String> value, boolean commit);

    <T extends Parcelable> Parcelable getParcelable(String key, Class<T> clz);

    /**
     * Registration is per key, so hearing several keys takes one call per key.
     */
    void registerOnDataChangeListener(DataChangeListener listener, String key);

    void unregisterOnDataChangeListener(DataChangeListener listener, String key);
}
