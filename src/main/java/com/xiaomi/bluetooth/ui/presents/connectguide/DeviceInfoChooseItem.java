package com.xiaomi.bluetooth.ui.presents.connectguide;

/**
 * One option in the choice list. chosen starts false, and cmdType is 0 when the one-argument
 * constructor is used.
 */
public class DeviceInfoChooseItem {

    private String itemDetails;
    private boolean chosen;
    private int cmdType;

    public DeviceInfoChooseItem(String itemDes) {
        this.itemDetails = itemDes;
    }

    public DeviceInfoChooseItem(String itemDes, int code) {
        this.itemDetails = itemDes;
        this.cmdType = code;
    }

    public int getCmdType() {
        return cmdType;
    }

    public String getItemDetails() {
        return itemDetails;
    }

    public boolean isChoose() {
        return chosen;
    }

    public void setChoose(boolean choose) {
        this.chosen = choose;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public void setItemDetails(String itemDetails) {
        this.itemDetails = itemDetails;
    }

    /**
     * Only the details text is printed.
     */
    @Override
    public String toString() {
        return "SetChooseDeviceInfo{" +
                "itemDetails='" + itemDetails + '\'' +
                '}';
    }
}
