/*
 * Declares init(), where implementing beans may derive fields from raw values.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.bean;

/**
 * 从网络请求得到的数据
 */
public interface INetWorkInfo {

    void init();
}
