/*
 * A history divider card that carries no data: getData returns null and getType returns the
 * literal code 102. createViewHolder inflates card_history_cut_line into the parent and binds the
 * holder's layout field by looking up a view inside itemView.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.widget.card.BaseCardLayout;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

/**
 * 历史记录切分线卡片
 */
public class HistoryCutLineCard extends BaseCard {

    /**
     * No arguments, so the implicit no-argument super constructor runs and no display settings are
     * passed.
     */
    public HistoryCutLineCard() {
    }

    @Override
    public BaseEntity getData() {
        return null;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_history_cut_line, parent);
        return new HistoryCutLineViewHolder(itemView);
    }

    @Override
    public int getType() {
        return 102;
    }


    private static class HistoryCutLineViewHolder extends BaseViewHolder {
        public HistoryCutLineViewHolder(View itemView) {
            super(itemView);
            layout = (BaseCardLayout) itemView.findViewById(R.id.card_device_list);
        }
    }

}
