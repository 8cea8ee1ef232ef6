/*
 * Card that shows a translation result in an H5 page, backed by a TemplateH5PageEntity that is
 * parsed from a server instruction or restored from JSON. Share parameters are kept in two places:
 * in the base card, which drives the share icon, and in the entity, so a card rebuilt from JSON
 * recovers them from the entity.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.TemplateH5PageEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * 翻译模板，H5页面展示
 */
public class TranslationH5PageCard extends BaseCard {

    private static final String TAG = "TranslationH5PageCard";

    private TemplateH5PageEntity h5Entity;

    public TranslationH5PageCard(Instruction<Template.H5Page> instruction, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        h5Entity = TemplateH5PageEntity.parseInstruction(instruction);
        // The parsed entity is logged only when the test config is on.
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "TemplateH5PageEntity: entity = " + h5Entity);
        }
    }

    public TranslationH5PageCard(String translationJson) {
        h5Entity = (TemplateH5PageEntity) BaseEntity.toObject(translationJson, TemplateH5PageEntity.class);
        // The field is assigned directly rather than through setShareParams, so a restored card
        // has no pending exposure report. A failed parse leaves both the entity and the params
        // null.
        shareParams = h5Entity != null ? h5Entity.getShareParams() : null;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View root, ViewGroup frgCard) {
        inflater.inflate(R.layout.card_translation_h5_page, frgCard);
        return new TranslationH5PageViewHolder(root);
    }

    @Override
    public BaseEntity getData() {
        return h5Entity;
    }

    @Override
    public int getType() {
        return TYPE_H5_TRANS_PAGE;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        // The base stores the params and raises the exposure flag; the copy on the entity is what
        // the JSON constructor later reads back through getShareParams.
        super.setShareParams(shareParams);
        if (h5Entity != null) {
            h5Entity.setShareParams(shareParams);
        }
    }

    private static class TranslationH5PageViewHolder extends BaseCard.BaseViewHolder {

        public TranslationH5PageViewHolder(View root) {
            super(root);
            // Assigning layout lets BaseCard.bindView pass the H5 entity to this view.
            layout = root.findViewById(R.id.card_translation_h5_page);
        }
    }
}
