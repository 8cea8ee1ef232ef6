/*
 * Describes a device by category, mode, screen size and app id, with a shared default that has
 * category "Device/Phone", an empty mode and "Medium" screen size.
 */
package com.xiaomi.ai.domain.phonecall.common;

/**
 * 设备信息
 */
public class DeviceCategory {
    /**
     * A single shared mutable instance; setters called on it change the default for every caller
     * that holds it.
     */
    private static DeviceCategory defaultDeviceCategory = new DeviceCategory("Device/Phone", "", "Medium");

    private String catetory = "";
    private String mode = "";
    private String screenSize = "";
    private String appId = "";

    /**
     * Null arguments become empty strings, except a null screen size, which becomes "Medium";
     * appId starts empty and is set afterwards.
     */
    public DeviceCategory(String category, String mode, String screenSize) {
        this.catetory = category == null ? "" : category;
        this.mode = mode == null ? "" : mode;
        this.screenSize = screenSize == null ? "Medium" : screenSize;
    }

    public static DeviceCategory getDefaultDeviceCategory() {
        return defaultDeviceCategory;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCatetory() {
        return this.catetory;
    }

    public String getMode() {
        return this.mode;
    }

    public String getScreenSize() {
        return this.screenSize;
    }

    /**
     * Returns this so the app id can be chained onto construction.
     */
    public DeviceCategory setAppId(String appId) {
        this.appId = appId;

        return this;
    }

    public void setCatetory(String catetory) {
        this.catetory = catetory;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }
}
