/*
 * An empty placeholder card: it carries no data, reports the literal type code 100, and wraps the
 * given item view in a plain RecyclerView holder without inflating a layout.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

/**
 * 占位卡片
 */
public class PlaceholderCard extends BaseCard {

    public PlaceholderCard() {
    }

    @Override
    public BaseEntity getData() {
        return null;
    }

    public static RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new PlaceholderViewHolder(itemView);
    }

    @Override
    public int getType() {
        return 100;
    }

    /**
     * Extends RecyclerView.ViewHolder directly rather than BaseViewHolder, so it assigns no layout
     * field.
     */
    private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
