package com.xiaomi.xiaoailite.presenter.newguide;

/**
 * One voice the guide offers to choose: its icon when chosen and when not, its name and a line
 * about it (NewGuideSetToneAdapter shows them).
 */
public class ToneOption {
    private final int iconSelect;
    private final int iconUnSelect;
    private final String title;
    private final String msg;

    public ToneOption(int iconSelect, int iconUnSelect, String title, String msg) {
        this.iconSelect = iconSelect;
        this.iconUnSelect = iconUnSelect;
        this.title = title;
        this.msg = msg;
    }

    public int getIconSelect() {
        return iconSelect;
    }

    public int getIconUnSelect() {
        return iconUnSelect;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
