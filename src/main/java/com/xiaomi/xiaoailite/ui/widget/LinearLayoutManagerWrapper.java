/*
 * LinearLayoutManager that can lock vertical scrolling, and that logs exceptions from layout and
 * prefetch instead of letting them propagate. canScroll starts true, and setCanScroll(false) makes
 * canScrollVertically report false whatever the orientation. Each guarded method calls the
 * superclass inside try/catch and logs with its own method name.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.utils.log.Logger2;

public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    private static final String TAG = "LinearLayoutManagerWrap";
    private boolean canScroll = true;

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * A failing prefetch is logged and not rethrown. The registry keeps whatever positions were
     * added before the failure.
     */
    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception e) {
            Logger2.logError(TAG, "collectAdjacentPrefetchPositions", e);
        }
    }

    /**
     * A failing layout pass is logged and ends without rethrowing. RecyclerView carries on as if
     * the pass had returned.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Logger2.logError(TAG, "onLayoutChildren", e);
        }
    }
}
