/*
 * Wraps a general text template as a card. From a live instruction, it parses a
 * TemplateGeneralInfo and, when test config is on, logs the result. From JSON, it decodes the same
 * type and takes share params from it. When bound, it first runs the base binding, then looks up
 * the text view in the card root and hands both to setCustomAction. Share params are mirrored into
 * the info so that the JSON path can read them back.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.template.general.TemplateGeneralInfo;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.ui.widget.CustomActionTextView;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class TemplateGeneralCard extends BaseCard {
    private static final String TAG = "TemplateGeneralCard";

    private TemplateGeneralInfo generalInfo;

    public TemplateGeneralCard(Template.General generalInstruction, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        // The info is parsed from the instruction, while the display goes to the base card; the
        // two inputs are handled separately.
        this.generalInfo = TemplateGeneralInfo.parseInstruction(generalInstruction);
        // Logging the whole info is limited to test configuration.
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "TemplateGeneralCard: info = " + generalInfo);
        }
    }

    public TemplateGeneralCard(String generalJson) {
        this.generalInfo = (TemplateGeneralInfo) BaseEntity.toObject(generalJson, TemplateGeneralInfo.class);
        // The info is cast from the decoded object, and a null result leaves shareParams null.
        this.shareParams = generalInfo != null ? generalInfo.getShareParams() : null;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_template_general, parent);
        return new TemplateGeneralViewHolder(itemView);
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first so that the shared parts of the card are set before the
        // custom action is attached to the text view.
        super.bindView(context, holder, position);

        TemplateGeneralViewHolder generalViewHolder = (TemplateGeneralViewHolder) holder;
        // The holder is cast to this card's own type, so this only works with holders made by
        // createViewHolder here. The text view is looked up under cardRootView, not under the
        // whole item.
        CustomActionTextView contentView = generalViewHolder.cardRootView.findViewById(R.id.template_general_text);
        setCustomAction(generalViewHolder.cardRootView, contentView);
    }

    @Override
    public int getType() {
        return TYPE_GENERAL;
    }

    @Override
    public BaseEntity getData() {
        return generalInfo;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        if (generalInfo != null) {
            generalInfo.setShareParams(shareParams);
        }
    }

    private static class TemplateGeneralViewHolder extends BaseViewHolder {
        public TemplateGeneralViewHolder(View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.card_template_general);
        }
    }
}
