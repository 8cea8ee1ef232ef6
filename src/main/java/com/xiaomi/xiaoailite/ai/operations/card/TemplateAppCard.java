/*
 * Wraps a list of apps as a card, built either from a TemplateAppEntity plus display data or
 * restored from JSON. On the first path, the number of apps is passed to the base card's
 * display-mode logic. The entity is returned by getData, and setShareParams copies the params into
 * it so that a JSON restore can read them back. createViewHolder inflates the app layout and wraps
 * it in the nested holder.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.TemplateAppEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.utils.ListUtils;

public final class TemplateAppCard extends BaseCard {
    private TemplateAppEntity appEntity;

    public TemplateAppCard(TemplateAppEntity appEntity, Template.DisplayCommon display) {
        super(display);
        this.appEntity = appEntity;
        // A null entity counts as zero apps, so the display mode is still chosen without a null
        // dereference.
        int appCount = appEntity == null ? 0 : ListUtils.size(appEntity.getApps());
        parseDisplayModeFromLocalList(appCount);
    }

    public TemplateAppCard(String entityJson) {
        this.appEntity = (TemplateAppEntity) BaseEntity.toObject(entityJson, TemplateAppEntity.class);
        // The display-mode step is not run here; share params come from the decoded entity and
        // stay null if decoding returned no object.
        this.shareParams = appEntity != null ? appEntity.getShareParams() : null;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_download_app, parent);
        return new TemplateAppViewHolder(itemView);
    }

    @Override
    public int getType() {
        return TYPE_TEMPLATE_APP;
    }

    @Override
    public BaseEntity getData() {
        return appEntity;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        // Both copies are updated so the card and the entity hold the same params. The entity's
        // copy is what the JSON constructor reads back.
        super.setShareParams(shareParams);
        if (appEntity != null) {
            appEntity.setShareParams(shareParams);
        }
    }

    private static class TemplateAppViewHolder extends BaseViewHolder {
        public TemplateAppViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.card_template_application);
        }
    }
}
