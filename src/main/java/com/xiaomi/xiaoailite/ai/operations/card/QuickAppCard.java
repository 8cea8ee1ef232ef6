/*
 * Holds a QuickAppEntity as a TYPE_QUICK_APP card, restored from a serialized string or wrapped
 * directly from an entity built elsewhere. Neither constructor passes display colors to the base
 * class. setShareParams copies share settings into the entity when it exists, and the holder binds
 * the quick-app container.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.QuickAppEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.share.bean.ShareParams;

/**
 * Quick app card
 *
 */
public class QuickAppCard extends BaseCard {
    private QuickAppEntity quickAppEntity;

    /**
     * A null toObject result leaves both the entity and shareParams null.
     */
    public QuickAppCard(String quickAppCardEntity) {
        quickAppEntity = (QuickAppEntity) BaseEntity.toObject(quickAppCardEntity, QuickAppEntity.class);
        shareParams = quickAppEntity != null ? quickAppEntity.getShareParams() : null;
    }

    /**
     * Stores the given entity as is; share settings are not taken from it, unlike the
     * deserializing path.
     */
    public QuickAppCard(QuickAppEntity quickAppEntity) {
        this.quickAppEntity = quickAppEntity;
    }

    //***System APIs***//

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View cardRootView, ViewGroup viewGroup) {
        // Attaches the quick-app layout to viewGroup before the holder is built from cardRootView.
        inflater.inflate(R.layout.card_quick_app, viewGroup);
        return new QuickAppViewHolder(cardRootView);
    }

    @Override
    public int getType() {
        return TYPE_QUICK_APP;
    }

    /**
     * Get inner data;
     */
    @Override
    public BaseEntity getData() {
        return quickAppEntity;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        // Null check covers a failed deserialization or a null entity argument.
        if (quickAppEntity != null) {
            quickAppEntity.setShareParams(shareParams);
        }
    }

    //***ViewHolder***//

    private static class QuickAppViewHolder extends BaseViewHolder {

        public QuickAppViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.card_quick_app);
        }
    }
}
