/*
 * Describes one dependency entry mapped to JSON by fastjson: every field carries @JSONField with a
 * key identical to the field name, including the underscored vid_int and pid_int, so the Java
 * names and accessors can change without changing the JSON keys. All methods are plain getters and
 * setters that store and return values unchecked, strings stay null and numbers 0 when a key is
 * absent, and toString lists all twelve fields.
 */
package com.xiaomi.bluetooth.beans.fastjson;

import com.alibaba.fastjson.annotation.JSONField;

public class DependencyItem {
    @JSONField(name = "deviceUrl")
    private String deviceUrl;
    /**
     * Kept as text rather than a number, so comparing two of these with String.compareTo goes
     * character by character and puts "10" before "9".
     */
    @JSONField(name = "deviceVersion")
    private String deviceVersion;
    @JSONField(name = "deviceName")
    private String deviceName;
    /**
     * A long, so sizes past the int limit of 2,147,483,647 fit; 3,000,000,000 would overflow an
     * int but is held exactly here.
     */
    @JSONField(name = "deviceFileSize")
    private long deviceFileSize;
    /**
     * The key keeps its underscore exactly as written because the annotation, not the accessor
     * getVid_int, fixes the JSON name; the value must fit in an int.
     */
    @JSONField(name = "vid_int")
    private int vid_int;
    @JSONField(name = "pid_int")
    private int pid_int;
    @JSONField(name = "displayName")
    private String displayName;
    @JSONField(name = "displayMinorName")
    private String displayMinorName;
    @JSONField(name = "displayIcon")
    private String displayIcon;
    @JSONField(name = "deviceInstructionsUrl")
    private String deviceInstructionsUrl;
    @JSONField(name = "deviceUpdateMessage")
    private String deviceUpdateMessage;
    @JSONField(name = "deviceVersionName")
    private String deviceVersionName;

    public long getDeviceFileSize() {
        return deviceFileSize;
    }

    public String getDeviceInstructionsUrl() {
        return deviceInstructionsUrl;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceUpdateMessage() {
        return deviceUpdateMessage;
    }

    public String getDeviceUrl() {
        return deviceUrl;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDeviceVersionName() {
        return deviceVersionName;
    }

    public String getDisplayIcon() {
        return displayIcon;
    }

    public String getDisplayMinorName() {
        return displayMinorName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getPid_int() {
        return pid_int;
    }

    public int getVid_int() {
        return vid_int;
    }

    /**
     * No setter checks its argument, so null strings and a zero or negative file size are stored
     * as given.
     */
    public void setDeviceFileSize(long deviceFileSize) {
        this.deviceFileSize = deviceFileSize;
    }

    public void setDeviceInstructionsUrl(String deviceInstructionsUrl) {
        this.deviceInstructionsUrl = deviceInstructionsUrl;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceUpdateMessage(String deviceUpdateMessage) {
        this.deviceUpdateMessage = deviceUpdateMessage;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setDeviceVersionName(String deviceVersionName) {
        this.deviceVersionName = deviceVersionName;
    }

    public void setDisplayIcon(String displayIcon) {
        this.displayIcon = displayIcon;
    }

    public void setDisplayMinorName(String displayMinorName) {
        this.displayMinorName = displayMinorName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPid_int(int pid_int) {
        this.pid_int = pid_int;
    }

    public void setVid_int(int vid_int) {
        this.vid_int = vid_int;
    }

    /**
     * Wraps each String in single quotes and prints numbers bare; a null string appears as 'null',
     * which reads the same as the literal text null.
     */
    @Override
    public String toString() {
        return "DependencyItem{" +
                "deviceUrl='" + deviceUrl + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceFileSize=" + deviceFileSize +
                ", vid_int=" + vid_int +
                ", pid_int=" + pid_int +
                ", displayName='" + displayName + '\'' +
                ", displayMinorName='" + displayMinorName + '\'' +
                ", displayIcon='" + displayIcon + '\'' +
                ", deviceInstructionsUrl='" + deviceInstructionsUrl + '\'' +
                ", deviceUpdateMessage='" + deviceUpdateMessage + '\'' +
                ", deviceVersionName='" + deviceVersionName + '\'' +
                '}';
    }
}
