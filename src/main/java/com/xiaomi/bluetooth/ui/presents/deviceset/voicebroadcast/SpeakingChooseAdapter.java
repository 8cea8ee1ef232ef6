/*
 * Binds each string item as a selectable "speaking" cell in rows of four, styling it as chosen
 * when the set VoiceBroadcastManager holds for this device address contains it. The set is looked
 * up again on every bind, so redrawing a cell shows the manager's current choice.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.voicebroadcast;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.functions.connect.VoiceBroadcastManager;

import java.util.Set;

public class SpeakingChooseAdapter extends BaseQuickAdapter {

    /**
     * Key for the selection lookup; fixed at construction and the same for every cell.
     */
    private final String address;

    public SpeakingChooseAdapter(String address) {
        super(R.layout.item_speaking_choose);
        this.address = address;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSpeakingItem(helper, (String) item);
    }

    protected void bindSpeakingItem(BaseViewHolder baseViewHolder, String speaking) {
        TextView textView = baseViewHolder.getView(R.id.tv_choose_speaking);
        textView.setText(speaking);

        // 每行 4 个，行末一项不留右边距
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) textView.getLayoutParams();
        // Example: position 7 gives 7 % 4 == 3, so the margin is 0; position 5 gives the 15.7dp
        // gap converted to pixels.
        layoutParams.rightMargin = baseViewHolder.getAdapterPosition() % 4 == 3 ? 0 : ConvertUtils.dp2px(15.7f);

        Set<String> speakingSet = VoiceBroadcastManager.getInstance().getChooseSpeakingByAddress(address);

        int backgroundRes;
        // A null or empty set makes every cell use the unchosen colour and background.
        if (ObjectUtils.isNotEmpty(speakingSet) && speakingSet.contains(speaking)) {
            textView.setTextColor(ColorUtils.getColor(R.color.xm_common_text_blue_color));
            backgroundRes = R.drawable.bg_choose_speaking_item;
        } else {
            textView.setTextColor(ColorUtils.getColor(R.color.xm_common_text_color_black_30));
            backgroundRes = R.drawable.bg_unchoose_speaking_item;
        }
        // Both branches set colour and background, so a recycled holder never keeps the previous
        // cell's style.
        textView.setBackgroundResource(backgroundRes);
    }
}
