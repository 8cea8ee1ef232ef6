package com.xiaomi.bluetooth.ui.presents.connectguide.setheadsetclick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;

/**
 * Shows one row per ChooseItem with the setting name and the name of the chosen option.
 */
public class SetHeadsetClickAdapter extends BaseQuickAdapter<ChooseItem, BaseViewHolder> {

    public SetHeadsetClickAdapter() {
        super(R.layout.item_set_header);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChooseItem model) {
        bindItem(holder, model);
    }

    protected void bindItem(BaseViewHolder holder, ChooseItem data) {
        holder.setText(R.id.tv_set_name, data.getItemName())
                .setText(R.id.tv_choose_name, data.getItemChooseName());
    }

}
