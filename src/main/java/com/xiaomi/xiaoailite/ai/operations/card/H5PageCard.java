/*
 * Wraps an H5 page template instruction as a card that shows web content. The constructor keeps
 * the raw instruction and parses it into an entity. It records on the entity whether the inquire
 * button is shown and whether the card came from chat search. For translation V2 pages it also
 * sets a display mode. Share parameters go to both card and entity, and shouldSave returns false.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.widget.card.BaseCardLayout;
import com.xiaomi.xiaoailite.ai.template.TemplateH5PageEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.share.bean.ShareParams;

/**
 * WebView卡片
 */
public class H5PageCard extends BaseCard {
    private TemplateH5PageEntity entity;
    /**
     * Passed to parseDisplayModeFromLocalList in the slot where list cards pass their item count.
     */
    private static final int translationV2Type = 4;
    public H5PageCard(Instruction<Template.H5Page> i, Template.DisplayCommon displayCommon, boolean showInquireBtn, boolean fromChatSearch) {
        super(displayCommon);
        this.instruction = i;
        this.entity = TemplateH5PageEntity.parseInstruction(i);
        this.entity.setShowInquireBtn(showInquireBtn);
        this.entity.setFromChatSearch(fromChatSearch);
        // Only pages whose param type id equals TRANSLATION_V2's id take this branch; other pages
        // keep whatever the super constructor set up.
        if(entity.getParamType() == Template.H5ParamType.TRANSLATION_V2.getId()){ // 翻译卡片
            parseDisplayModeFromLocalList(translationV2Type);
        }
    }

    @Override
    public BaseEntity getData() {
        return this.entity;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_common_h5_page, parent);
        return new H5PageViewHolder(itemView);
    }

    @Override
    public int getType() {
        return TYPE_H5_PAGE;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        if (this.entity != null) {
            entity.setShareParams(shareParams);
        }
    }

    @Override
    public boolean shouldSave() {
        return false;
    }

    private static class H5PageViewHolder extends BaseViewHolder {
        public H5PageViewHolder(View itemView) {
            super(itemView);
            layout = (BaseCardLayout) itemView.findViewById(R.id.card_common_h5_page);
        }
    }
}
