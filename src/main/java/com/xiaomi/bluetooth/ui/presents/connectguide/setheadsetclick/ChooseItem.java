/*
 * Holds the row label, the chosen value's name and a menu type for one selectable setting row.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setheadsetclick;

public class ChooseItem {

    /**
     * item显示的名字
     */
    private String itemName;

    /**
     * 选择的内容的名字
     */
    private String itemChooseName;

    /**
     * 菜单的类型
     */
    private int itemChooseType;

    /**
     * Only the row name is set here; the chosen name stays null and the type 0 until their setters
     * run.
     */
    public ChooseItem(String itemName) {
        this.itemName = itemName;
    }

    public String getItemChooseName() {
        return itemChooseName;
    }

    public int getItemChooseType() {
        return itemChooseType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemChooseName(String itemChooseName) {
        this.itemChooseName = itemChooseName;
    }

    public void setItemChooseType(int itemChooseType) {
        this.itemChooseType = itemChooseType;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
