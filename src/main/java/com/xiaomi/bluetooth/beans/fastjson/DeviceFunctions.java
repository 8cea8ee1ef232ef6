/*
 * Pairs a device's vid, pid and name with a list of DeviceDetails.DependencyBean.FunctionItem,
 * reusing that nested type, so changing FunctionItem changes what this bean holds and prints;
 * accessors store and return values unchecked.
 */
package com.xiaomi.bluetooth.beans.fastjson;

import java.util.List;

public class DeviceFunctions {

    private int vid;
    private int pid;
    private String deviceName;
    /**
     * Null until set; the getter returns this same list, so edits made by callers show up here.
     */
    private List<DeviceDetails.DependencyBean.FunctionItem> functions;

    public String getDeviceName() {
        return deviceName;
    }

    public List<DeviceDetails.DependencyBean.FunctionItem> getFunctions() {
        return functions;
    }

    public int getPid() {
        return pid;
    }

    public int getVid() {
        return vid;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFunctions(List<DeviceDetails.DependencyBean.FunctionItem> functions) {
        this.functions = functions;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    /**
     * Prints the function list through each FunctionItem's toString, which leaves out
     * supMaxVersionCode.
     */
    @Override
    public String toString() {
        return "DeviceFunctions{" +
                "vid=" + vid +
                ", pid=" + pid +
                ", deviceName='" + deviceName + '\'' +
                ", functions=" + functions +
                '}';
    }


}
