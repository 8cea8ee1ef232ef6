/*
 * Binds noise-reduction options into list rows and gives the chosen icon to the row whose adapter
 * position equals the stored choice.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.onemorenoisereduction;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;

public class NoiseReductionAdapter extends BaseQuickAdapter<NoiseReductionItem, BaseViewHolder> {

    /**
     * Starts at 0, so the first row shows as chosen until the presenter reports the device's real
     * state.
     */
    private int choosePosition = 0;

    public NoiseReductionAdapter() {
        super(R.layout.item_noise_reduction);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoiseReductionItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, NoiseReductionItem item) {
        helper.setImageResource(R.id.iv_choose_state, choosePosition == helper.getAdapterPosition() ?
                R.drawable.connect_guide_item_choose : R.drawable.connect_guide_indicator_unchoose)
                .setText(R.id.tv_title,item.getTitle())
                .setText(R.id.tv_message,item.getMessage());
    }

    public void setChoosePosition(int chooseType) {
        this.choosePosition = chooseType;
        // Every row is rebound so the old mark clears; a value outside the list leaves no row
        // marked.
        notifyDataSetChanged();
    }

}
