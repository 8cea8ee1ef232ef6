package com.xiaomi.xiaoailite.utils.mmkv;

import com.tencent.mmkv.MMKV;

/**
 * MMKV值变化监听器
 */
public interface MmkvChangeListener {

    /**
     * MMKV值变化回调
     * @param mmkv mmkv对象
     * @param key sp的key值
     */
    void onMmkvChanged(MMKV mmkv ,String key);
}
