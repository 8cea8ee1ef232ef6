/*
 * Callback registered per key on a DataStore to hear about that key's changes.
 */
package com.xiaomi.bluetooth.datas.store;

public interface DataChangeListener {
    /**
     * key 对应的数据被修改或移除时回调。
     */
    void onChange(String key);
}
