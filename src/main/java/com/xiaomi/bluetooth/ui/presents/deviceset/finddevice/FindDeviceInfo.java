/*
 * Mutable model of one grid cell, holding its title, description, device type and choose state.
 * The activity and the device's reports change it in place, and the adapter renders it.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.finddevice;

public class FindDeviceInfo {
    private String title;
    private String description;
    private int deviceType;
    /**
     * Holds STATE_NORMAL, STATE_CHOOSE or STATE_UNENABLED. The constructor does not set it, so it
     * starts at 0, which is STATE_NORMAL.
     */
    private int chooseStatues;

    public int getChooseStatues() {
        return chooseStatues;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getTitle() {
        return title;
    }

    public void setChooseStatues(int chooseStatues) {
        this.chooseStatues = chooseStatues;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FindDeviceInfo(String title, String description, int deviceType) {
        this.title = title;
        this.description = description;
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "FindDeviceInfo{" +
                "mChooseStatues=" + chooseStatues +
                ", mTitle='" + title + '\'' +
                ", mDescription='" + description + '\'' +
                ", mDeviceType=" + deviceType +
                '}';
    }
}
