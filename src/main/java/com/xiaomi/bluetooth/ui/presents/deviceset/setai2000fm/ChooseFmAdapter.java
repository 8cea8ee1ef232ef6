/*
 * Shows three preset FM frequencies as a grid of selectable labels and highlights the one that
 * matches a given frequency. The constructor seeds the presets, convert draws each item from its
 * chosen flag, and setChooseFm updates those flags and then redraws the list.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.setai2000fm;

import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseFmAdapter extends BaseQuickAdapter<FmItem, BaseViewHolder> {

    public ChooseFmAdapter() {
        // The item layout must contain the choose_tv_fm text view that bindFmItem looks up.
        super(R.layout.item_choose_fm);
        List<FmItem> fmItems = new ArrayList<>();
        fmItems.add(new FmItem("87.5 MHz", 87.5f));
        fmItems.add(new FmItem("95.8 MHz", 95.8f));
        fmItems.add(new FmItem("103.5 MHz", 103.5f));
        addData(fmItems);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FmItem fmItem) {
        bindFmItem(baseViewHolder, fmItem);
    }

    /**
     * Both the background and the text color are picked from the chosen flag, so a chosen item
     * differs from the others in both. The text is the item's display label, not its float value.
     */
    protected void bindFmItem(BaseViewHolder baseViewHolder, FmItem fmItem) {
        TextView choose_tv_fm = baseViewHolder.getView(R.id.choose_tv_fm);
        choose_tv_fm.setBackgroundResource(fmItem.isChoose() ? R.drawable.bg_choose_fm_select : R.drawable.bg_choose_fm_unselect);
        choose_tv_fm.setText(fmItem.getFmResult());
        choose_tv_fm.setTextColor(ColorUtils.getColor(fmItem.isChoose() ? R.color.set_fm_choose_fm_text_color : R.color.set_fm_unchoose_fm_text_color));
    }

    /**
     * Marks items whose frequency equals chosenFm exactly and clears all others, so no item is marked
     * when chosenFm matches no preset; then redraws every item.
     */
    public void setChooseFm(float chosenFm) {
        List<FmItem> data = getData();
        for (FmItem fmItem : data) {
            fmItem.setChoose(fmItem.getFmFloat() == chosenFm);
        }
        notifyDataSetChanged();
    }
}
