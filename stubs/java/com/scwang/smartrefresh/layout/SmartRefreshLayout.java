// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.SmartRefreshLayout (not
// served by a registry): pulling the content down past the header's height and releasing starts a
// refresh (the OnRefreshListener is called) until finishRefresh(); pulling up at the end starts a
// load-more the same way.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private View content;
    private RefreshHeader header;
    private int headerHeight;
    private int offset;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel setState(RefreshState newState) {
            notifyState(newState);
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
        // When no child is a RefreshHeader the stub runs with no header at all, while the library
        // adds its default header in that case.
        if (header != null) {
            header.onInitialized(kernel, headerHeight, headerHeight * 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
            } else {
                child.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                int top = Math.max(offset, 0) - headerHeight;
                child.layout(0, top, width, top + headerHeight);
            } else {
                child.layout(0, offset, width, height + offset);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != RefreshState.None || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo((int) ((ev.getY() - downY) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveTo(int newOffset) {
        if (newOffset > 0 && !enableRefresh || newOffset < 0 && !enableLoadMore) {
            newOffset = 0;
        }
        offset = newOffset;
        if (offset > 0) {
            notifyState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (header != null) {
                header.onMoving(true, offset / (float) headerHeight, offset, headerHeight, headerHeight * 2);
            }
        } else if (offset < 0) {
            notifyState(-offset >= headerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        requestLayout();
    }

    private void release() {
        // The offset jumps straight to the header's height with no animation, unlike the library,
        // which animates the header into its refreshing position.
        if (state == RefreshState.ReleaseToRefresh) {
            offset = headerHeight;
            if (header != null) {
                header.onReleased(this, headerHeight, headerHeight * 2);
                header.onStartAnimator(this, headerHeight, headerHeight * 2);
            }
            notifyState(RefreshState.Refreshing);
            requestLayout();
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (state == RefreshState.ReleaseToLoad) {
            offset = -headerHeight;
            notifyState(RefreshState.Loading);
            requestLayout();
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        } else {
            reset();
        }
    }

    private void reset() {
        offset = 0;
        notifyState(RefreshState.None);
        requestLayout();
    }

    private void notifyState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
    }

    /** Starts a refresh as if the content had been pulled and released. */
    public boolean autoRefresh() {
        // The states are set and onRefresh is called within this call, with no pull-down
        // animation, whereas the library's autoRefresh first animates the header down.
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        notifyState(RefreshState.ReleaseToRefresh);
        release();
        return true;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The stub resets in this same call and ignores the delay that header.onFinish returns;
        // the library waits that long and then animates the header back up.
        if (state == RefreshState.Refreshing) {
            if (header != null) {
                header.onFinish(this, true);
            }
            notifyState(RefreshState.RefreshFinish);
            reset();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // The content jumps back at once with no animation, unlike the library, which animates its
        // footer away.
        if (state == RefreshState.Loading) {
            notifyState(RefreshState.LoadFinish);
            reset();
        }
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }
}
