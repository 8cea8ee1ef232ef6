package com.xiaomi.xiaoailite.ui.adapter;

/**
 * 菜单项点击事件回调接口
 *
 */
public interface OnMenuItemClickListener {
    /**
     * 点击事件回调
     *
     * @param position
     */
    void onItemClicked(int position);
}
