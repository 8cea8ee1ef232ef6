/*
 * Plain pair of an item name and an integer item type; the no-argument constructor leaves them
 * null and 0 until the setters run.
 */
package com.xiaomi.bluetooth.beans.bean;

public class CommonSetDeviceItemInfo {
    private String mItemName;
    private int mItemType;

    public CommonSetDeviceItemInfo() {

    }
    public CommonSetDeviceItemInfo(String itemName, int itemType) {
        mItemName = itemName;
        mItemType = itemType;
    }

    public String getItemName() {
        return mItemName;
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }
}
