/*
 * Shows the user's query text as a TYPE_QUERY card. One constructor wraps raw text in a new
 * QueryEntity; the other, selected by its extra boolean, deserializes a stored entity. During
 * binding, the query text view gets the card's custom action and is marked as belonging to a query
 * card.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.QueryEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ui.widget.CustomActionTextView;

/**
 * Query text card implement of {@link BaseCard}
 *
 */
public class QueryCard extends BaseCard {
    /**
     * Final, so it is fixed at construction; the deserializing path may leave it null.
     */
    private final QueryEntity queryEntity;

    /**
     * Treats cardEntity as plain query text rather than serialized data.
     */
    public QueryCard(String cardEntity) {
        queryEntity = new QueryEntity(cardEntity);
    }

    /**
     * The boolean is not read; it only selects this overload, which parses cardEntity as a
     * serialized QueryEntity.
     */
    public QueryCard(String cardEntity, boolean fromCache) {
        queryEntity = (QueryEntity) BaseEntity.toObject(cardEntity, QueryEntity.class);
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View cardRootView, ViewGroup viewGroup) {
        inflater.inflate(R.layout.card_query, viewGroup);
        return new QueryViewHolder(cardRootView);
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder viewHolder, int position) {
        super.bindView(context, viewHolder, position);
        QueryViewHolder holder = (QueryViewHolder) viewHolder;
        CustomActionTextView queryTV = holder.cardRootView.findViewById(R.id.query_text);
        setCustomAction(holder.cardRootView, queryTV);
        // Marked after setCustomAction has been applied to the same view.
        queryTV.setIsQueryCard();
    }

    //***System APIs***//
    @Override
    public int getType() {
        return TYPE_QUERY;
    }

    /**
     * Get inner data;
     */
    @Override
    public BaseEntity getData() {
        return queryEntity;
    }

    //***ViewHolder***//

    private static class QueryViewHolder extends BaseViewHolder {

        public QueryViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.card_query);
        }
    }
}
