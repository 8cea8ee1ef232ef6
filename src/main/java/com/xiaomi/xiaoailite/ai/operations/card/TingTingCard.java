/*
 * Builds a card from a play-info instruction plus a list of render items, or restores it from
 * JSON. Both paths produce a TingTingListData, which getData returns. On the instruction path, the
 * data is parsed from both inputs, the display goes to the base card, and the result is logged
 * when test config is on. setShareParams writes the params to both the card and the data, and the
 * JSON constructor reads them back from the data.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.template.tingting.TingTingListData;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.List;

public class TingTingCard extends BaseCard {

    private static final String TAG = "TingTingCard";

    private TingTingListData tingTingData;

    public TingTingCard(String tingTingJson) {
        // The decoded object is cast to TingTingListData. If it is null, shareParams is left null.
        this.tingTingData = (TingTingListData) BaseEntity.toObject(tingTingJson, TingTingListData.class);
        this.shareParams = tingTingData != null ? tingTingData.getShareParams() : null;
    }

    public TingTingCard(List<Instruction> renderItems, Instruction<Template.PlayInfo> playInfo, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        // The play info is passed first and the render items second, the reverse of this
        // constructor's own parameter order.
        tingTingData = TingTingListData.parse(playInfo, renderItems);
        // The full parsed data is logged only under test configuration.
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "TingTingCard: entity = " + tingTingData);
        }
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_tingting, parent);
        return new TingTingViewHolder(itemView);
    }

    @Override
    public int getType() {
        return 31;
    }

    @Override
    public BaseEntity getData() {
        return tingTingData;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        if (tingTingData != null) {
            tingTingData.setShareParams(shareParams);
        }
    }

    private static class TingTingViewHolder extends BaseViewHolder {
        /**
         * The constructor is private, but it can still be called from the enclosing class's
         * createViewHolder.
         */
        private TingTingViewHolder(View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.card_tingting);
        }
    }
}
