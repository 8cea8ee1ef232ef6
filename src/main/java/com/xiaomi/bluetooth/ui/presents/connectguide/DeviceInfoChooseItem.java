package com.xiaomi.bluetooth.ui.presents.connectguide;

/**
 * One row of a guide page's choice list: the text shown and the device command value it stands
 * for (-1 when the row carries no command), plus whether it is the chosen row.
 */
public class DeviceInfoChooseItem {

    private final String itemDetails;
    private final int cmdType;
    private boolean choose;

    public DeviceInfoChooseItem(String itemDetails) {
        this(itemDetails, -1);
    }

    public DeviceInfoChooseItem(String itemDetails, int cmdType) {
        this.itemDetails = itemDetails;
        this.cmdType = cmdType;
    }

    public String getItemDetails() {
        return itemDetails;
    }

    public int getCmdType() {
        return cmdType;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
