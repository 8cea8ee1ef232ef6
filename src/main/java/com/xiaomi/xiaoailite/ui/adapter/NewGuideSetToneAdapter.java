/*
 * Binds tone options into list rows and highlights one chosen row. The chosen position is kept in
 * the adapter, and every row compares it with its own position when it is drawn.
 */
package com.xiaomi.xiaoailite.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.presenter.newguide.ToneOption;

/**
 * @Description : 设置声音的适配器
 */

public class NewGuideSetToneAdapter extends BaseQuickAdapter<ToneOption, BaseViewHolder> {
    /**
     * The default of 1 highlights the second row until setChoosePosition is called.
     */
    private int selectedPosition = 1;

    public NewGuideSetToneAdapter() {
        super(R.layout.item_new_guide_set_tone);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToneOption item) {
        bindToneItem(helper, item);
    }

    public void setChoosePosition(int position) {
        this.selectedPosition = position;
        // Every row is redrawn, so the row that was selected before also loses its highlight.
        notifyDataSetChanged();
    }

    protected void bindToneItem(BaseViewHolder holder, ToneOption item) {
        // For example, with selectedPosition 2, row 2 gets the selected icon and full opacity.
        // Every other row gets the unselected icon, and its title and message are drawn at 0.5
        // alpha.
        holder.setImageResource(R.id.iv_icon, selectedPosition == holder.getAdapterPosition() ? item.getIconSelect() : item.getIconUnSelect())
                .setText(com.xiaomi.bluetoothwidget.R.id.tv_title, item.getTitle())
                .setText(R.id.tv_msg, item.getMsg())
                .setAlpha(com.xiaomi.bluetoothwidget.R.id.tv_title, selectedPosition == holder.getAdapterPosition() ? 1.0f : 0.5f)
                .setAlpha(R.id.tv_msg, selectedPosition == holder.getAdapterPosition() ? 1.0f : 0.5f)
        ;
    }
}
