package com.xiaomi.xiaoailite.presenter.newguide;

/** A permission the guide explains: its icon, its name and why the app asks for it (resource ids). */
public class PermissionDescription {
    private final int icon;
    private final int title;
    private final int content;

    public PermissionDescription(int icon, int title, int content) {
        this.icon = icon;
        this.title = title;
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getContent() {
        return content;
    }
}
