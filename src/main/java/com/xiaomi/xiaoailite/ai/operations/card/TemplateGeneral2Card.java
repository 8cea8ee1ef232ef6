/*
 * Wraps a TemplateGeneral2Info as a card. It takes the info and display directly from the caller,
 * or decodes the info from JSON and recovers share params from it. getData returns the info, and
 * setShareParams keeps the card's and the info's params in step. createViewHolder inflates the
 * general2 layout and looks up its root view by id.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.template.general.TemplateGeneral2Info;
import com.xiaomi.xiaoailite.share.bean.ShareParams;

public class TemplateGeneral2Card extends BaseCard {

    private static final String TAG = "TemplateGeneral2Card";

    private TemplateGeneral2Info general2Info;

    public TemplateGeneral2Card(TemplateGeneral2Info info, Template.DisplayCommon display) {
        super(display);
        // The info is stored as given, with no parsing or null check, so getData may return null.
        this.general2Info = info;
    }

    public TemplateGeneral2Card(String general2Json) {
        this.general2Info = (TemplateGeneral2Info) BaseEntity.toObject(general2Json, TemplateGeneral2Info.class);
        // A null decode result leaves shareParams null rather than throwing.
        this.shareParams = general2Info != null ? general2Info.getShareParams() : null;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_template_general2, parent);
        return new TemplateGeneral2ViewHolder(itemView);
    }

    @Override
    public int getType() {
        return TYPE_GENERAL2;
    }

    @Override
    public BaseEntity getData() {
        return general2Info;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        // The entity copy is skipped when there is no info, while the card's own copy is still
        // set.
        super.setShareParams(shareParams);
        if (general2Info != null) {
            general2Info.setShareParams(shareParams);
        }
    }

    private static class TemplateGeneral2ViewHolder extends BaseViewHolder {
        public TemplateGeneral2ViewHolder(View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.card_template_general2);
        }
    }
}
