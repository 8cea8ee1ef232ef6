/*
 * Adds the same bottom gap under every RecyclerView item. The gap comes from a dimension resource
 * that is resolved to pixels once, through the application context, when the decoration is built.
 */
package com.xiaomi.xiaoailite.ai.translation.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.VAApplication;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public VerticalSpaceItemDecoration(int spacingResId) {
        Context context = VAApplication.getContext();
        spacing = context.getResources().getDimensionPixelSize(spacingResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set. Top, left and right keep whatever values the rect already holds.
        outRect.bottom = spacing;
    }
}
