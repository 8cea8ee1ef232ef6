/*
 * Displays a TemplateListsInfo entity as a TYPE_RIGHT_IMAGE_LISTS card, restored from a string or
 * wrapped from an already parsed entity plus display colors. The wrapping constructor passes the
 * number of list items to parseDisplayModeFromLocalList, and the render type chooses a large or
 * small right-image background. Share settings are mirrored into the entity when it exists.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.template.list.TemplateListsInfo;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.utils.ListUtils;

/**
 * TemplateListsInfo card implement of {@link BaseCard}
 */
public class RightImageListsCard extends BaseCard {

    private TemplateListsInfo listsInfo;

    /**
     * Deserializing path. shareParams follows the entity and is null when no entity was produced;
     * no display mode is derived here.
     */
    public RightImageListsCard(String cardEntity) {
        listsInfo = (TemplateListsInfo) BaseEntity.toObject(cardEntity, TemplateListsInfo.class);
        shareParams = listsInfo != null ? listsInfo.getShareParams() : null;
    }

    public RightImageListsCard(TemplateListsInfo listsInfo, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        this.listsInfo = listsInfo;
        // A null entity counts as 0 items. For example, an entity with 3 list items passes 3.
        parseDisplayModeFromLocalList(listsInfo == null ? 0 : ListUtils.size(listsInfo.getListsItem()));
    }

    //***System APIs***//

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View cardRootView, ViewGroup viewGroup) {
        inflater.inflate(R.layout.card_right_image_lists, viewGroup);
        return new RightImageListsViewHolder(cardRootView);
    }

    @Override
    public int getCardBackgroundResId(int renderType) {
        // Render type 1 picks the large background. Any other value, including 0, gets the small
        // one.
        if (renderType == 1) {
            return R.drawable.bg_large_right_image_list_card;
        } else {
            return R.drawable.bg_small_right_image_list_card;
        }
    }

    @Override
    public int getType() {
        return TYPE_RIGHT_IMAGE_LISTS;
    }

    /**
     * Get inner data;
     */
    @Override
    public BaseEntity getData() {
        return listsInfo;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        // Skips the entity when it is null.
        if (listsInfo != null) {
            listsInfo.setShareParams(shareParams);
        }
    }

    //***ViewHolder***//

    private static class RightImageListsViewHolder extends BaseViewHolder {

        public RightImageListsViewHolder(View itemView) {
            super(itemView);
            // Binds the base holder's layout to the right-image list container.
            layout = itemView.findViewById(R.id.card_right_image_lists);
        }
    }

}
