/*
 * Presents a PoemDetailsData entity as a TYPE_POETRY_DETAILS card, created from a serialized
 * string or parsed from a PlayInfo instruction plus a list of tips instructions. It chooses
 * between a large and a small background by render type, and shouldSave returns false for it.
 * setShareParams copies share settings into the entity when one exists.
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
import com.xiaomi.xiaoailite.ai.template.poem.PoemDetailsData;
import com.xiaomi.xiaoailite.share.bean.ShareParams;

import java.util.List;

public class PoemDetailsCard extends BaseCard {
    private PoemDetailsData poemDetails;

    /**
     * Restores the poem entity. A null result from toObject leaves both the entity and shareParams
     * null.
     */
    public PoemDetailsCard(String poemContent) {
        poemDetails = (PoemDetailsData) BaseEntity.toObject(poemContent, PoemDetailsData.class);
        shareParams = poemDetails != null ? poemDetails.getShareParams() : null;
    }

    public PoemDetailsCard(List<Instruction> templateTipsList, Instruction<Template.PlayInfo> templatePlayInfo,
                           Template.DisplayCommon cardColor) {
        super(cardColor);
        // The argument order changes here: PoemDetailsData.parse takes the PlayInfo instruction
        // first and the tips list second.
        poemDetails = PoemDetailsData.parse(templatePlayInfo, templateTipsList);
    }

    //***System APIs***//

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View cardRootView, ViewGroup viewGroup) {
        inflater.inflate(R.layout.card_poem_details, viewGroup);
        return new PoemDetailsViewHolder(cardRootView);
    }

    @Override
    public int getCardBackgroundResId(int renderType) {
        // Only a render type of exactly 1 selects the large background. Any other value, for
        // example 0 or 2, falls to the small one.
        if (renderType == 1) {
            return R.drawable.bg_large_play_info_list_card;
        } else {
            return R.drawable.bg_small_play_info_list_card;
        }
    }

    @Override
    public int getType() {
        return TYPE_POETRY_DETAILS;
    }

    /**
     * Get base inner data
     */
    @Override
    public BaseEntity getData() {
        return poemDetails;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        // Guards against a missing entity so that the share settings are only mirrored when data
        // exists.
        if (poemDetails != null) {
            poemDetails.setShareParams(shareParams);
        }
    }

    @Override
    public boolean shouldSave() {
        return false;
    }

    //***ViewHolder***//

    private static class PoemDetailsViewHolder extends BaseViewHolder {

        private PoemDetailsViewHolder(View itemView) {
            super(itemView);
            // Binds the base holder's layout field to the poem-details container.
            layout = itemView.findViewById(R.id.card_poem_details);
        }
    }
}
