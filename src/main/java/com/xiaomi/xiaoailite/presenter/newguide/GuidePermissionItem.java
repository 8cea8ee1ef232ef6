package com.xiaomi.xiaoailite.presenter.newguide;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the guide's permission list: the header (type 4, its message and title as string ids)
 * or one permission (type 1, with its description).
 */
public class GuidePermissionItem implements MultiItemEntity {
    public static final int TYPE_PERMISSION = 1;
    public static final int TYPE_HEADER = 4;

    private final int itemType;
    private int msg;
    private int title;
    private PermissionDescription description;

    public GuidePermissionItem(int itemType, int msg, int title) {
        this.itemType = itemType;
        this.msg = msg;
        this.title = title;
    }

    public GuidePermissionItem(int itemType, PermissionDescription description) {
        this.itemType = itemType;
        this.description = description;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getMsg() {
        return msg;
    }

    public int getTitle() {
        return title;
    }

    public PermissionDescription getDescription() {
        return description;
    }
}
