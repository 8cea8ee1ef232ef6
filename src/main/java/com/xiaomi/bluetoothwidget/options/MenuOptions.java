/*
 * Options for a menu dialog: the item labels, the initially selected index, and a listener for
 * item picks.
 */
package com.xiaomi.bluetoothwidget.options;

import java.util.List;

import com.xiaomi.bluetoothwidget.listener.SelectListener;

public class MenuOptions extends  DialogOptions<MenuOptions>{
    private List<String> menuList;
    /**
     * Index into menuList that is passed to the dialog's setSelection; defaults to 0.
     */
    private int select;
    /**
     * Receives the clicked item's index from the menu dialog.
     */
    private SelectListener onMenuSelectListener;

    public List<String> getMenuList() {
        return menuList;
    }

    public SelectListener getOnMenuSelectListener() {
        return onMenuSelectListener;
    }

    public int getSelect() {
        return select;
    }

    public MenuOptions setMenuList(List<String> menuList) {
        this.menuList = menuList;
        return this;
    }

    public MenuOptions setOnMenuSelectListener(SelectListener onMenuSelectListener) {
        this.onMenuSelectListener = onMenuSelectListener;
        return this;
    }

    public MenuOptions setSelect(int select) {
        this.select = select;
        return this;
    }
}
