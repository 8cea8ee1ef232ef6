/*
 * Declares three hooks for reporting drag steps on RecyclerView items: select, move from one
 * holder to another, and clear.
 */
package com.xiaomi.xiaoailite.ai.request.quickfunction;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemDragCallback {
    void onItemClear(RecyclerView.ViewHolder viewHolder);

    void onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2);

    void onItemSelect(RecyclerView.ViewHolder viewHolder);
}
