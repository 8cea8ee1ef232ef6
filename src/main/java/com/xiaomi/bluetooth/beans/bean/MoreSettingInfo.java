/*
 * Settings record with a return code, an id, two integers l and r and a hot-word flag stored as an
 * int, built either directly or from JSON through create.
 */
package com.xiaomi.bluetooth.beans.bean;

import com.google.gson.Gson;

/**
 * 更多设置的item项
 */

public class MoreSettingInfo {

    private int retCode;
    private String id;
    private int l;
    private int r;
    private int hotwordEnabled;


    //构造方法
    public MoreSettingInfo() {
    }

    /**
     * Argument order (id, l, r, hotwordEnabled, retCode) differs from field order, and four
     * parameters are int, so a positional mix-up still compiles.
     */
    public MoreSettingInfo(String id, int l,int r,int hotwordEnabled,int retCode) {
        this.id = id;
        this.l=l;
        this.r=r;
        this.hotwordEnabled=hotwordEnabled;
        this.retCode = retCode;
    }

    /**
     * Gson matches JSON keys to the field names exactly (retCode, id, l, r, hotwordEnabled); any
     * key missing from the JSON leaves that field at 0 or null. A new Gson instance is built on
     * each call.
     */
    public static MoreSettingInfo create(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json,MoreSettingInfo.class);
    }

    public int getHotwordEnabled() {
        return hotwordEnabled;
    }

    public String getId() {
        return id;
    }

    public int getL() {
        return l;
    }

    public int getR() {
        return r;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setHotwordEnabled(int hotwordEnabled) {
        this.hotwordEnabled = hotwordEnabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setL(int l) {
        this.l = l;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    @Override
    public String toString() {
        return "MoreSettingInfo{" +
                "id='" + id + '\'' +
                ", l=" + l +
                ", r=" + r +
                ", hotwordEnabled=" + hotwordEnabled +
                ", retCode=" + retCode +
                '}';
    }

}
