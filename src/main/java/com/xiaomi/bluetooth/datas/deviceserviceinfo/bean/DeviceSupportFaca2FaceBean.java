/*
 * Plain holder pairing an int deviceVersion with a vidpid string; it has no parsing, checks or
 * init step.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.bean;

public class DeviceSupportFaca2FaceBean {
    private int deviceVersion;
    private String vidpid;

    public int getDeviceVersion() {
        return deviceVersion;
    }

    public String getVidpid() {
        return vidpid;
    }

    public void setDeviceVersion(int deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setVidpid(String vidpid) {
        this.vidpid = vidpid;
    }
}
