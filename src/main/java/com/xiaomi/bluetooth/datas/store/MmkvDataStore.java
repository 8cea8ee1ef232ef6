/*
 * Persists typed key-value data in an MMKV instance named by the constructor argument and tells
 * per-key listeners on the UI thread when a value changes. Every read takes the read lock and
 * every write the write lock of one ReentrantReadWriteLock, so reads can run together but never
 * overlap a write. For int, float, boolean, long and String puts, the stored value is compared
 * first, and notifyChange runs only if the key was missing or the value differs. remove and clear
 * notify for each affected key, while byte[], Set and Parcelable puts write without notifying. For
 * the default store name, the constructor first copies one SharedPreferences file into MMKV once.
 */
package com.xiaomi.bluetooth.datas.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MmkvDataStore implements MMKVHandler, DataStore {

    private static final String TAG = "MMKVDateCacheImpl";

    /**
     * 是否已经导入 [android.content.SharedPreferences] 的数据的flag
     */
    private static final String IMPORT_FLAG_KEY = "is_import_data";
    /**
     * Backing MMKV instance, opened once per object under the constructor's name.
     */
    private final MMKV mmkv;
    /**
     * Non-fair lock guarding every mmkv access here: readers share it, and writers hold it alone.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(false);
    private ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
    private ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
    /**
     * Per-key listener sets. Every access is inside synchronized(listeners), separate from rwLock,
     * so registering never waits on a store write.
     */
    private HashMap<String, Set<DataChangeListener>> listeners = new HashMap<>();

    public MmkvDataStore(final String name) {
        // initialize runs on every construction and returns the MMKV root directory, which is only
        // logged.
        String dir = MMKV.initialize(Utils.getApp());
        LogManager.d(TAG, "mvvk dir = " + dir + " , name = " + name + ", ThreadName = " + Thread.currentThread().getName());
        this.mmkv = MMKV.mmkvWithID(name);
        // The import runs only for NamedDataStore.DEFAULT_NAME, and only while IMPORT_FLAG_KEY is
        // not yet true in this MMKV, so later constructions skip it.
        if (NamedDataStore.DEFAULT_NAME.equals(name) && !this.mmkv.getBoolean(IMPORT_FLAG_KEY, false)) {
            //迁移sp数据
            SharedPreferences sp = Utils.getApp().getSharedPreferences("bluetooth_device_name", Context.MODE_PRIVATE);
            // The order is import, then clear the old file with apply(), then set the flag. If the
            // process stops before the flag is written, the next construction imports again.
            mmkv.importFromSharedPreferences(sp);
            sp.edit().clear().apply();
            mmkv.putBoolean(IMPORT_FLAG_KEY, true);
        }
    }

    /**
     * Posts to the UI thread, so listeners run there whatever thread wrote. The set is copied
     * under the lock, so a listener may register or unregister during the loop without a
     * ConcurrentModificationException.
     */
    private void notifyChange(final String key) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Set<DataChangeListener> keyListener;
                synchronized (listeners) {
                    Set<DataChangeListener> current = listeners.get(key);
                    keyListener = current == null ? null : new HashSet<>(current);
                }
                // A key with no set, or with a set emptied by unregistering, stops here.
                if (ObjectUtils.isEmpty(keyListener)) {
                    return;
                }

                for (DataChangeListener listener : keyListener) {
                    listener.onChange(key);
                }
            }
        });
    }


    @Override
    public void put(String key, int value) {
        writeLock.lock();
        try {
            // The check and the write share one write-lock hold, so no other write can slip
            // between them. Example: with 5 stored, put 5 neither writes nor notifies, while put 6
            // encodes and notifies.
            if ((!mmkv.containsKey(key)) || (mmkv.decodeInt(key) != value)) {
                this.mmkv.encode(key, value);
                notifyChange(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, float value) {
        writeLock.lock();
        try {
            // Floats count as equal within 0.000001. Example: with 1.0f stored, put 1.0000001f
            // differs by about 0.00000012 and is skipped, while put 1.00001f writes and notifies.
            if ((!mmkv.containsKey(key)) || (Math.abs(mmkv.decodeFloat(key) - value) > 0.000001)) {
                this.mmkv.encode(key, value);
                notifyChange(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, boolean value) {
        writeLock.lock();
        try {
            if ((!mmkv.containsKey(key)) || (mmkv.decodeBool(key) != value)) {
                this.mmkv.encode(key, value);
                notifyChange(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, long value) {
        writeLock.lock();
        try {
            if ((!mmkv.containsKey(key)) || (mmkv.decodeLong(key) != value)) {
                this.mmkv.encode(key, value);
                notifyChange(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, String value) {
        writeLock.lock();
        try {
            // TextUtils.equals compares contents and accepts null on either side.
            if ((!mmkv.containsKey(key)) || (!TextUtils.equals(mmkv.decodeString(key), value))) {
                this.mmkv.encode(key, value);
                notifyChange(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, byte[] value) {
        writeLock.lock();
        try {
            // No comparison and no notifyChange here, so this key's listeners hear nothing about
            // byte-array writes.
            this.mmkv.encode(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, Set<String> value) {
        writeLock.lock();
        try {
            // As with byte arrays, writing a set never notifies listeners.
            this.mmkv.encode(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void putParcelable(String key, Parcelable value) {
        writeLock.lock();
        try {
            // Parcelable writes also skip notification.
            this.mmkv.encode(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public int getInt(String key, int defValue) {
        readLock.lock();
        try {
            return this.mmkv.decodeInt(key, defValue);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public float getFloat(String key, float defValue) {
        readLock.lock();
        try {
            return this.mmkv.decodeFloat(key, defValue);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        readLock.lock();
        try {
            return this.mmkv.decodeBool(key, defValue);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        readLock.lock();
        try {
            return this.mmkv.decodeLong(key, defValue);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public String getString(String key) {
        readLock.lock();
        try {
            // A missing key yields an empty string rather than null.
            return this.mmkv.decodeString(key, "");
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public byte[] getBytes(String key) {
        readLock.lock();
        try {
            return this.mmkv.decodeBytes(key);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public Set<String> getStringSet(String key) {
        readLock.lock();
        try {
            return this.mmkv.decodeStringSet(key);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValue) {
        readLock.lock();
        try {
            return this.mmkv.decodeStringSet(key, defValue);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void remove(String key) {
        writeLock.lock();
        try {

            // Notifies even when the key was absent, unlike the typed puts, which notify only on
            // change.
            this.mmkv.remove(key);
            notifyChange(key);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void clear() {
        writeLock.lock();
        try {
            // 先取出所有key，清空后再逐个通知
            String[] keys = this.mmkv.allKeys();
            this.mmkv.clear();
            // The null check covers allKeys giving no array. Otherwise, each key present before
            // the clear gets one notification.
            if (keys != null) {
                for (String key : keys) {
                    notifyChange(key);
                }
            }
        } finally {
            writeLock.unlock();
        }

    }

    @Override
    public void put(String key, int value, boolean commit) {
        writeLock.lock();
        try {
            if ((!mmkv.containsKey(key)) || (mmkv.decodeInt(key) != value)) {
                this.mmkv.encode(key, value);
                notifyChange(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, float value, boolean commit) {
        writeLock.lock();
        try {
            if ((!mmkv.containsKey(key)) || (Math.abs(mmkv.decodeFloat(key) - value) > 0.000001)) {
                this.mmkv.encode(key, value);
                notifyChange(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, boolean value, boolean commit) {
        writeLock.lock();
        try {
            if ((!mmkv.containsKey(key)) || (mmkv.decodeBool(key) != value)) {
                this.mmkv.encode(key, value);
                notifyChange(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, long value, boolean commit) {
        writeLock.lock();
        try {
            if ((!mmkv.containsKey(key)) || (mmkv.decodeLong(key) != value)) {
                this.mmkv.encode(key, value);
                notifyChange(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, String value, boolean commit) {
        writeLock.lock();
        try {
            if ((!mmkv.containsKey(key)) || (!TextUtils.equals(mmkv.decodeString(key), value))) {
                this.mmkv.encode(key, value);
                notifyChange(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, byte[] value, boolean commit) {
        writeLock.lock();
        try {
            this.mmkv.encode(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void put(String key, Set<String> value, boolean commit) {
        writeLock.lock();
        try {
            this.mmkv.encode(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public <T extends Parcelable> Parcelable getParcelable(String key, Class<T> clz) {
        readLock.lock();
        try {
            return this.mmkv.decodeParcelable(key, clz);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * false tells MMKV not to route its log output to mmkvLog.
     */
    @Override
    public boolean wantLogRedirecting() {
        return false;
    }

    @Override
    public void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message) {

    }

    /**
     * OnErrorRecover asks MMKV to keep whatever data it can recover after a CRC failure instead of
     * discarding it.
     */
    @Override
    public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
        LogManager.d(TAG, "onMMKVCRCCheckFail : mmapID = " + mmapID);
        return MMKVRecoverStrategic.OnErrorRecover;
    }

    /**
     * Same recovery choice when the file length is wrong.
     */
    @Override
    public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
        LogManager.d(TAG, "onMMKVFileLengthError : mmapID = " + mmapID);
        return MMKVRecoverStrategic.OnErrorRecover;
    }

    @Override
    public void registerOnDataChangeListener(DataChangeListener listener, String key) {
        synchronized (listeners) {
            Set<DataChangeListener> listenersInKey = listeners.get(key);
            if (listenersInKey == null) {
                listenersInKey = new HashSet<>();
                listeners.put(key, listenersInKey);
            }

            listenersInKey.add(listener);
        }
    }

    @Override
    public void unregisterOnDataChangeListener(DataChangeListener listener, String key) {
        // Unregistering from a key never registered returns quietly. An emptied set stays in the
        // map, and notifyChange treats it as having no listeners.
        synchronized (listeners) {
            Set<DataChangeListener> listenersInKey = listeners.get(key);
            if (listenersInKey == null) {
                return;
            }

            listenersInKey.remove(listener);
        }
    }
}
