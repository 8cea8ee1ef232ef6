/*
 * Holds the version, display name, display description, url and md5 strings of one OTA entry,
 * filled through setters. Its init is empty, so nothing is parsed, checked or derived, and each
 * getter returns exactly what was set, or null if never set.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.bean;

public class DeviceOtaInfo implements INetWorkInfo {
    private String version;
    private String versionDisplayName;
    private String versionDisplayDescription;
    private String url;
    private String md5;

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionDisplayDescription() {
        return versionDisplayDescription;
    }

    public String getVersionDisplayName() {
        return versionDisplayName;
    }

    /**
     * Satisfies INetWorkInfo with no work, so calling it has no effect on any field.
     */
    @Override
    public void init() {

    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionDisplayDescription(String versionDisplayDescription) {
        this.versionDisplayDescription = versionDisplayDescription;
    }

    public void setVersionDisplayName(String versionDisplayName) {
        this.versionDisplayName = versionDisplayName;
    }

    @Override
    public String toString() {
        return "DeviceOtaInfo{" +
                "version='" + version + '\'' +
                ", versionDisplayName='" + versionDisplayName + '\'' +
                ", versionDisplayDescription='" + versionDisplayDescription + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
