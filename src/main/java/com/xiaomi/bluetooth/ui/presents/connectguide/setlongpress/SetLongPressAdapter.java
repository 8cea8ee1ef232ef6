/*
 * Binds each long-press option to a list row, showing its title and a checked or unchecked box
 * icon picked from the item's choose flag.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setlongpress;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;

import java.util.List;

public class SetLongPressAdapter extends BaseQuickAdapter<SetLongPressItemInfo, BaseViewHolder> {

    public SetLongPressAdapter(List<SetLongPressItemInfo> data) {
        super(R.layout.item_set_long_press, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SetLongPressItemInfo item) {
        // The icon is worked out again on every bind, so a changed flag shows once the adapter is
        // notified.
        holder.setText(R.id.tv_title, item.getTitle())
                .setImageResource(R.id.iv_choose_state, item.isChoose() ? R.mipmap.check_box_checked : R.mipmap.check_box_uncheck);
    }
}
