/*
 * GridLayoutManager whose vertical scrolling can be locked. canScrollVertically is true only while
 * canScroll is set and the superclass also allows it. canScroll starts true until
 * setCanScroll(false).
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridLayoutManagerWrapper extends GridLayoutManager {
    private static final String TAG = "GridLayoutManagerWrapper";
    private boolean canScroll = true;

    public GridLayoutManagerWrapper(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
