/*
 * Holds a PoemListData entity as a TYPE_POETRY_LIST card, either deserialized from a string or
 * parsed from a PlayInfo instruction and a tips instruction list. The parsing constructor logs the
 * parsed entity when the test config is on. Background selection uses the same render-type rule
 * and the same drawables as the poem details card, and shouldSave also returns false here. Share
 * settings flow from setShareParams into the entity when it is not null.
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
import com.xiaomi.xiaoailite.ai.template.poem.PoemListData;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.List;

/**
 * Poem list card implement of {@link BaseCard}
 */
public class PoemListCard extends BaseCard {
    /**
     * Tag under which the debug output is logged.
     */
    private static final String TAG = "PoemListCard";
    private PoemListData poemList;

    /**
     * Deserializing constructor. shareParams comes from the entity, or is null when toObject
     * returns nothing.
     */
    public PoemListCard(String poemListCardEntity) {
        poemList = (PoemListData) BaseEntity.toObject(poemListCardEntity, PoemListData.class);
        shareParams = poemList != null ? poemList.getShareParams() : null;
    }

    public PoemListCard(List<Instruction> templateTipsList, Instruction<Template.PlayInfo> templatePlayInfo,
                        Template.DisplayCommon cardColor) {
        super(cardColor);
        // PoemListData.parse receives the PlayInfo instruction before the tips list, which is the
        // reverse of this constructor's parameter order.
        poemList = PoemListData.parse(templatePlayInfo, templateTipsList);
        // The parsed list is printed only when the test config is on.
        if (DebugConfig.isTestConfigOn()) {
            Logger2.logDebug(TAG, "PoemListCard: info = " + poemList);
        }
    }

    //***System APIs***//

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View cardRootView, ViewGroup viewGroup) {
        inflater.inflate(R.layout.card_poem_list, viewGroup);
        return new PoemListViewHolder(cardRootView);
    }

    @Override
    public int getCardBackgroundResId(int renderType) {
        // A render type of 1 picks the large background. Every other value picks the small one.
        if (renderType == 1) {
            return R.drawable.bg_large_play_info_list_card;
        } else {
            return R.drawable.bg_small_play_info_list_card;
        }
    }

    @Override
    public int getType() {
        return TYPE_POETRY_LIST;
    }

    /**
     * Get base inner data
     */
    @Override
    public BaseEntity getData() {
        return poemList;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        // Share settings reach the entity only when it was created.
        if (poemList != null) {
            poemList.setShareParams(shareParams);
        }
    }

    @Override
    public boolean shouldSave() {
        return false;
    }


    //***ViewHolder***//

    private static class PoemListViewHolder extends BaseViewHolder {

        private PoemListViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.card_poem_list);
        }
    }
}
