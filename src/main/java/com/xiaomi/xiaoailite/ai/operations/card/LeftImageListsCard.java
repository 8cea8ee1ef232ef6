/*
 * Wraps a list of items with left-side images as a card, built either live from template list info
 * with display settings or restored from saved JSON. The live path derives a display mode from the
 * item count. The JSON path restores share parameters from the parsed info. setShareParams keeps
 * the card and the info in step, so serialized data includes the parameters.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.widget.card.BaseCardLayout;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.template.list.TemplateListsInfo;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * 左图列表卡片
 */
public class LeftImageListsCard extends BaseCard {
    private static final String logTag = "LeftImageListsCard";

    private TemplateListsInfo listsInfo;

    public LeftImageListsCard(TemplateListsInfo info, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        this.listsInfo = info;
        // A null info counts as an empty list; for example, five list items give
        // parseDisplayModeFromLocalList a size of 5.
        int listSize = (this.listsInfo == null) ? 0 : ListUtils.size(info.getListsItem());
        parseDisplayModeFromLocalList(listSize);
        // The info is dumped to the log only when the debug test configuration is enabled.
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(logTag, "info = " + info);
        }
    }

    public LeftImageListsCard(String json) {
        this.listsInfo = BaseEntity.toObject(json, TemplateListsInfo.class);
        // The share parameters stay null if toObject gives back no info.
        shareParams = (listsInfo != null) ? listsInfo.getShareParams() : null;
    }

    @Override
    public BaseEntity getData() {
        return this.listsInfo;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_left_image_lists, parent);
        return new LeftImageListsViewHolder(itemView);
    }

    @Override
    public int getType() {
        return TYPE_LEFT_IMAGE_LISTS;
    }

    @Override
    public void setShareParams(ShareParams shareParams){
        super.setShareParams(shareParams);
        // The guard matters for the JSON path, where listsInfo may be null.
        if (this.listsInfo != null) {
            listsInfo.setShareParams(shareParams);
        }
    }

    private static class LeftImageListsViewHolder extends BaseViewHolder {
        public LeftImageListsViewHolder(View itemView) {
            super(itemView);
            layout = (BaseCardLayout) itemView.findViewById(R.id.card_left_image_lists);
        }
    }
}
