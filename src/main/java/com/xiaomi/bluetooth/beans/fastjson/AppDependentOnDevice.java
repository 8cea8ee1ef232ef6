/*
 * Carries four int values mapped to JSON by fastjson, with each field bound through @JSONField to
 * a key spelled exactly like the field; getters and setters pass values through unchecked, an
 * absent key leaves 0, and toString prints all four.
 */
package com.xiaomi.bluetooth.beans.fastjson;

import com.alibaba.fastjson.annotation.JSONField;

public class AppDependentOnDevice {

    /**
     * The key comes from this annotation, so renaming the field or its accessors leaves the JSON
     * name unchanged as long as the name attribute stays.
     */
    @JSONField(name = "appVersionCode")
    private int appVersionCode;

    @JSONField(name = "minS18VersionCode")
    private int minS18VersionCode;

    @JSONField(name = "vid")
    private int vid;
    @JSONField(name = "pid")
    private int pid;

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public int getMinS18VersionCode() {
        return minS18VersionCode;
    }

    public int getPid() {
        return pid;
    }

    public int getVid() {
        return vid;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setMinS18VersionCode(int minS18VersionCode) {
        this.minS18VersionCode = minS18VersionCode;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    @Override
    public String toString() {
        return "AppDependentOnDevice{" +
                "appVersionCode=" + appVersionCode +
                ", minS18VersionCode=" + minS18VersionCode +
                ", vid=" + vid +
                ", pid=" + pid +
                '}';
    }
}
