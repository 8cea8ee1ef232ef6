/*
 * Mutable holder for one device entry: a display name, an icon URL with a default icon to fall
 * back on, a suffix, vid and pid, three flags (new, testing, other device) and an integer
 * category. The no-argument constructor leaves every field at its Java default (null, 0 or false).
 * The five-argument constructor fills only name, icons, vid and pid, so suffix, flags and category
 * must be set through setters afterwards.
 */
package com.xiaomi.bluetooth.beans.bean;

public class AddDeviceItem {
    private String mName;
    private String mIconUrl;
    private String mDefaultIcon;
    private String mSuffix;
    private int mVid;
    private int mPid;
    private boolean mIsNew;
    private boolean mIsTesting;
    private boolean mIsOtherDevice;
    private int mAddDeviceCategory;

    public AddDeviceItem() {
    }

    public AddDeviceItem(String name, String iconUrl, String defaultIcon, int vid, int pid) {
        mName = name;
        mIconUrl = iconUrl;
        mDefaultIcon = defaultIcon;
        mVid = vid;
        mPid = pid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getDefaultIcon() {
        return mDefaultIcon;
    }

    public void setDefaultIcon(String defaultIcon) {
        mDefaultIcon = defaultIcon;
    }

    public int getVid() {
        return mVid;
    }

    public void setVid(int vid) {
        mVid = vid;
    }

    public int getPid() {
        return mPid;
    }

    public void setPid(int pid) {
        mPid = pid;
    }

    public boolean isNew() {
        return mIsNew;
    }

    /**
     * Setter for the new flag, paired with isNew, while the other-device flag uses
     * setIsOtherDevice, so the boolean setters do not follow one naming pattern.
     */
    public void setNew(boolean aNew) {
        mIsNew = aNew;
    }

    public int getAddDeviceCategory() {
        return mAddDeviceCategory;
    }

    public void setAddDeviceCategory(int addDeviceCategory) {
        mAddDeviceCategory = addDeviceCategory;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public void setSuffix(String suffix) {
        mSuffix = suffix;
    }

    public boolean isOtherDevice() {
        return mIsOtherDevice;
    }

    public void setIsOtherDevice(boolean otherDevice) {
        mIsOtherDevice = otherDevice;
    }

    public boolean isTesting() {
        return mIsTesting;
    }

    public void setTesting(boolean testing) {
        mIsTesting = testing;
    }

    @Override
    public String toString() {
        // Only name, both icons, suffix, vid, pid and the new flag appear in this text; testing,
        // other-device and category are left out, so two items can print alike and still differ.
        return "AddDeviceItem{" +
                "mName='" + mName + '\'' +
                ", mIconUrl='" + mIconUrl + '\'' +
                ", mDefaultIcon='" + mDefaultIcon + '\'' +
                ", mSuffix='" + mSuffix + '\'' +
                ", mVid=" + mVid +
                ", mPid=" + mPid +
                ", mIsNew=" + mIsNew +
                '}';
    }
}
