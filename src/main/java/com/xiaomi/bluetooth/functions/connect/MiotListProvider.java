package com.xiaomi.bluetooth.functions.connect;

/**
 * 宿主提供相关miot数据接口
 */
public interface MiotListProvider {
    /**
     * 获取miot设备列表
     */
    String getMiotList();
}
