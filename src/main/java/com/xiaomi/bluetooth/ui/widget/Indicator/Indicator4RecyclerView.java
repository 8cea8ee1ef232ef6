/*
 * Keeps a row of indicators in step with a RecyclerView that uses a SnapHelper, with one indicator
 * per adapter item and the snapped item selected. attachToRecyclerView must run first: it stores
 * the list and the helper, builds the row and registers the scroll listener, and getSnapPosition
 * dereferences the stored helper. On each scroll the snapped position is looked up and the
 * selection is moved to it. Adapter changes reach the row only if the caller registers the
 * observer returned by getAdapterDataObserver with the adapter.
 */
package com.xiaomi.bluetooth.ui.widget.Indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.xiaomi.bluetooth.log.LogManager;

public class Indicator4RecyclerView extends BaseCircleIndicator {
    private static final String TAG = "Indicator4RecyclerView";

    private SnapHelper snapHelper;
    private RecyclerView recyclerView;
    /**
     * Runs on every scroll step, so it returns early when no view is snapped or when the snapped
     * position has not changed.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            int position = getSnapPosition(lm);

            LogManager.debug(TAG, "onScrolled: position = " + position);

            if (position == -1) {
                return;
            }

            if (selectedIndex == position) {
                return;
            }

            // setCurrentItem uses the old selectedIndex to clear the previous indicator, so the
            // field is updated only after that call.
            setCurrentItem(position);
            selectedIndex = position;
        }
    };

    /**
     * Every range callback funnels into onChanged, which rebuilds the row only when the item count
     * differs from the number of indicator views. A change that keeps the count, such as a move,
     * leaves the indicators unchanged.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (recyclerView == null) {
                return;
            }

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            int currentCount = 0;
            if (adapter != null) {
                currentCount = adapter.getItemCount();
            }
            int previousCount = getChildCount();

            LogManager.debug(TAG, "onChanged: newCount = " + currentCount + ", currentCount = " + previousCount);
            if (currentCount == previousCount) {
                return;
            }

            // If the old selection is still inside the new count, the field takes the current
            // snapped position, or -1 if nothing is snapped; otherwise it resets to -1. For
            // example, going from 5 items with index 4 selected to 3 items gives -1.
            selectedIndex = selectedIndex < currentCount
                    ? getSnapPosition(recyclerView.getLayoutManager())
                    : -1;
            updateIndicators();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            onChanged();
        }
    };

    public Indicator4RecyclerView(Context context) {
        super(context);
    }

    public Indicator4RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Indicator4RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Indicator4RecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * All indicators are cleared first, so a missing or empty adapter leaves an empty row. The new
     * row selects the snapped position, and when that position is -1 no indicator is selected.
     */
    private void updateIndicators() {
        removeAllViews();

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        if (count <= 0) {
            return;
        }
        createIndicators(count, getSnapPosition(recyclerView.getLayoutManager()));
    }

    /**
     * Returns -1 when there is no layout manager or when the helper finds no snap view, for
     * instance while the list is empty.
     */
    public int getSnapPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {
            return -1;
        }

        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return -1;
        }

        return layoutManager.getPosition(snapView);
    }

    /**
     * selectedIndex is reset to -1, so the first scroll event marks the snapped item and records
     * it. Removing the listener before adding it keeps a repeated attach to the same RecyclerView
     * from registering it twice.
     */
    public void attachToRecyclerView(final RecyclerView recyclerView, SnapHelper helper) {
        this.recyclerView = recyclerView;
        snapHelper = helper;
        this.selectedIndex = -1;

        updateIndicators();

        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public RecyclerView.AdapterDataObserver getAdapterDataObserver() {
        return this.adapterDataObserver;
    }

}
