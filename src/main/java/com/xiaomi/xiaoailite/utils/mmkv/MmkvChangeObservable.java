package com.xiaomi.xiaoailite.utils.mmkv;

/**
 * A store whose value changes can be listened to (MmkvSharedPrefs).
 */
public interface MmkvChangeObservable {

    void registerOnMmkvChangeListener(MmkvChangeListener listener);

    void unregisterOnMmkvChangeListener(MmkvChangeListener listener);
}
