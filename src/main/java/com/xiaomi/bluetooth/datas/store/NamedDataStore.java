/*
 * Hands out one shared store per name, each forwarding every DataStore call unchanged to an
 * MmkvDataStore opened under that name. getInstance() with no argument uses DEFAULT_NAME, which is
 * also the name MmkvDataStore recognizes for its one-time SharedPreferences import. Instances sit
 * in a static map that is only ever added to, so each name's store and its registered listeners
 * last for the life of the process.
 */
package com.xiaomi.bluetooth.datas.store;

import android.os.Parcelable;

import java.util.HashMap;
import java.util.Set;

/**
 * 封装通用的数据存储类
 */
public class NamedDataStore implements DataStore {

    /**
     * MmkvDataStore compares against this name to decide whether to import the old
     * SharedPreferences data, so changing it changes which store receives that data.
     */
    public final static String DEFAULT_NAME = "NAME_MMVK_BLUETOOTH";

    /**
     * Stores already created, keyed by name; it is read and written only inside
     * getInstance(String).
     */
    private static HashMap<String, NamedDataStore> instances = new HashMap<>();
    /**
     * Every method below forwards here, so behavior such as change notification and locking comes
     * from MmkvDataStore.
     */
    private DataStore store;

    private NamedDataStore(String name) {
        // Building an MmkvDataStore initializes MMKV and may run the import, so construction
        // happens under getInstance's lock, at most once per name.
        store = new MmkvDataStore(name);
    }

    public static NamedDataStore getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    /**
     * Being static synchronized, the method holds the NamedDataStore.class lock for the whole
     * lookup, and the nested block re-enters that same lock. The first caller for a name creates
     * the store, and all later callers get that same object.
     */
    public static synchronized NamedDataStore getInstance(String name) {
        NamedDataStore store = instances.get(name);
        if (store == null) {
            synchronized (NamedDataStore.class) {
                store = instances.get(name);
                if (store == null) {
                    store = new NamedDataStore(name);
                    instances.put(name, store);
                }
            }
        }

        return store;
    }

    @Override
    public void put(String key, int value) {
        store.put(key, value);
    }

    @Override
    public void put(String key, float value) {
        store.put(key, value);
    }

    @Override
    public void put(String key, boolean value) {
        store.put(key, value);
    }

    @Override
    public void put(String key, long value) {
        store.put(key, value);
    }

    @Override
    public void put(String key, String value) {
        store.put(key, value);
    }

    @Override
    public void put(String key, byte[] value) {
        store.put(key, value);
    }

    @Override
    public void put(String key, Set<String> value) {
        store.put(key, value);
    }

    @Override
    public void putParcelable(String key, Parcelable value) {
        store.putParcelable(key, value);
    }

    @Override
    public int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return store.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return store.getLong(key, defValue);
    }

    @Override
    public String getString(String key) {
        return store.getString(key);
    }

    @Override
    public byte[] getBytes(String key) {
        return store.getBytes(key);
    }

    @Override
    public Set<String> getStringSet(String key) {
        return store.getStringSet(key);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValue) {
        return store.getStringSet(key, defValue);
    }

    @Override
    public void remove(String key) {
        store.remove(key);
    }

    @Override
    public void clear() {
        store.clear();
    }

    /**
     * The commit overloads pass the flag through, and MmkvDataStore does not read it.
     */
    @Override
    public void put(String key, int value, boolean commit) {
        store.put(key, value, commit);
    }

    @Override
    public void put(String key, float value, boolean commit) {
        store.put(key, value, commit);
    }

    @Override
    public void put(String key, boolean value, boolean commit) {
        store.put(key, value, commit);
    }

    @Override
    public void put(String key, long value, boolean commit) {
        store.put(key, value, commit);
    }

    @Override
    public void put(String key, String value, boolean commit) {
        store.put(key, value, commit);
    }

    @Override
    public void put(String key, byte[] value, boolean commit) {
        store.put(key, value, commit);
    }

    @Override
    public void put(String key, Set<String> value, boolean commit) {
        store.put(key, value, commit);
    }

    @Override
    public <T extends Parcelable> Parcelable getParcelable(String key, Class<T> clz) {
        return store.getParcelable(key, clz);
    }

    /**
     * Listeners are held by the shared delegate, so they hear changes made through any reference
     * obtained for the same name.
     */
    @Override
    public void registerOnDataChangeListener(DataChangeListener listener, String key) {
        store.registerOnDataChangeListener(listener, key);
    }

    @Override
    public void unregisterOnDataChangeListener(DataChangeListener listener, String key) {
        store.unregisterOnDataChangeListener(listener, key);
    }
}
