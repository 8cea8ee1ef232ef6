package com.xiaomi.xiaoailite.presenter.main.js.model;

/**
 * The page's changeBg request: its id and the background colour it asks for.
 */
public final class BgColorParams {
    private final String id;
    private final String bgColor;

    public BgColorParams(String id, String bgColor) {
        this.id = id;
        this.bgColor = bgColor;
    }

    public String getId() {
        return id;
    }

    public String getBgColor() {
        return bgColor;
    }
}
