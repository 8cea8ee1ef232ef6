package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The shopping-cart card (type {@link BaseCard#TYPE_H5_SHOPPING_CART}) is an H5 page: it is shown
 * in the common H5 page layout.
 */
public final class H5ShoppingCartCard {
    private H5ShoppingCartCard() {
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        return H5PageCard.createViewHolder(inflater, itemView, parent);
    }
}
