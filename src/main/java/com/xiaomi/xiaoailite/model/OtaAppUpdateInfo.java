/*
 * Carries the details of an app update: version string, download URL, size, an upgrade message
 * with its own version string, a force-update flag and a map of OTAChannelInfo keyed by string.
 * Every field has a plain getter and setter with no validation, so null strings, a null map and
 * any size value are stored as given.
 */
package com.xiaomi.xiaoailite.model;

import com.xiaomi.bluetooth.beans.fastjson.OTAChannelInfo;

import java.util.Map;

public class OtaAppUpdateInfo {

    private String appVersion;
    private String appUrl;
    private long appSize;
    private String upgradeMessage;
    private boolean forceUpdate;
    private String upgradeMessageVersion;
    private Map<String, OTAChannelInfo> channelMap;

    /**
     * Returns 0 when setAppSize was never called.
     */
    public long getAppSize() {
        return appSize;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns the stored map itself rather than a copy; null until setChannelMap is called.
     */
    public Map<String, OTAChannelInfo> getChannelMap() {
        return channelMap;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }


    public String getUpgradeMessage() {
        return upgradeMessage;
    }

    public String getUpgradeMessageVersion() {
        return upgradeMessageVersion;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelMap(Map<String, OTAChannelInfo> channelMap) {
        this.channelMap = channelMap;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setUpgradeMessage(String upgradeMessage) {
        this.upgradeMessage = upgradeMessage;
    }

    public void setUpgradeMessageVersion(String upgradeMessageVersion) {
        this.upgradeMessageVersion = upgradeMessageVersion;
    }
}
