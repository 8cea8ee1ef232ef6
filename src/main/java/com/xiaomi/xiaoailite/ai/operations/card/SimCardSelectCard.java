/*
 * Wraps a SimCardSelectInfo as a TYPE_SIM_CARD_SELECT card, either deserialized from a string or
 * taken directly from a caller. No display colors are passed to the base class. createViewHolder
 * inflates the SIM list layout, and setShareParams mirrors share settings into the info when it is
 * present.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.model.SimCardSelectInfo;
import com.xiaomi.xiaoailite.share.bean.ShareParams;

public class SimCardSelectCard extends BaseCard {

    private SimCardSelectInfo simCardSelectInfo;

    /**
     * If toObject returns null, both the info and shareParams stay null.
     */
    public SimCardSelectCard(String cardEntity) {
        simCardSelectInfo = (SimCardSelectInfo) BaseEntity.toObject(cardEntity, SimCardSelectInfo.class);
        shareParams = simCardSelectInfo != null ? simCardSelectInfo.getShareParams() : null;
    }

    /**
     * Keeps the caller's object; its share settings are not read into the card here.
     */
    public SimCardSelectCard(SimCardSelectInfo simCardSelectInfo) {
        this.simCardSelectInfo = simCardSelectInfo;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View cardRootView, ViewGroup viewGroup) {
        // Attaches the SIM list layout under viewGroup; the holder then resolves the container
        // from cardRootView.
        inflater.inflate(R.layout.card_sim_card_list, viewGroup);
        return new SimCardSelectViewHolder(cardRootView);
    }

    @Override
    public int getType() {
        return TYPE_SIM_CARD_SELECT;
    }

    /**
     * Get inner data;
     */
    @Override
    public BaseEntity getData() {
        return simCardSelectInfo;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        // Guards against a missing info object.
        if (simCardSelectInfo != null) {
            simCardSelectInfo.setShareParams(shareParams);
        }
    }

    private static class SimCardSelectViewHolder extends BaseViewHolder {

        public SimCardSelectViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.card_sim_card_list);
        }
    }

}
