package com.xiaomi.bluetooth.datas.deviceserviceinfo.bean;

import java.util.List;

/**
 * The device-service server's answer: a result code (10000 is success), a message and the list of
 * items the request asked for. init() lets each item derive its fields once parsed.
 */
public class BaseDeviceInfo<T extends INetWorkInfo> {

    private int code;
    private String msg;
    private List<T> result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getResult() {
        return result;
    }

    public void init() {
        if (result == null) {
            return;
        }
        for (T item : result) {
            if (item != null) {
                item.init();
            }
        }
    }
}
