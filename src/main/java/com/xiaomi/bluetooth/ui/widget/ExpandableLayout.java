/*
 * Stacks a header above a footer; expanding slides the footer down by the header's height while
 * the header slides into view above it. setHeaderView and setFooterView add the two children, and
 * a layout listener on the header opens the layout expanded once the header has a height, so the
 * footer should be set before that first layout. Touch flows from onInterceptTouchEvent, which
 * claims vertical drags, to onTouchEvent, which moves both views with dragBy and on release
 * springs to the nearer end. Every change of state goes through applyState, which snaps the views
 * at settled states and notifies the listener.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 可折叠布局，用来构造底部折叠式视图
 * header 位于折叠模式下的大小为 header 的原始高度
 * footer 的默认大小为 match_parent
 */
public class ExpandableLayout extends FrameLayout {

    /**
     * EXPANDING and COLLAPSING mark a drag or animation in progress; only the settled states let
     * small moves pass to the children.
     */
    public enum State {
        EXPANDED,
        EXPANDING,
        COLLAPSED,
        COLLAPSING
    }

    public interface OnStateChangeListener {
        void onStateChanged(State state);
    }

    private View headerView;
    private float lastX;
    private float lastY;
    private View footerView;

    private OnStateChangeListener stateListener;
    /**
     * Starts collapsed, but the header's first layout with a height switches it to expanded.
     */
    private State state = State.COLLAPSED;
    /**
     * Makes the first-layout setup run once; after it, layouts only react to changes in the header
     * height.
     */
    private boolean headerMeasured = false;
    /**
     * Last header height seen by the layout listener, used to detect size changes.
     */
    private int headerHeight;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The footer moves by dy, clamped between 0 and the header height, and the header's bottom is
     * kept at the footer's top. For example, with a header of 300, a footer at 250 and dy +80, the
     * footer stops at 300, the header goes to 0 and the state is EXPANDED. A zero dy counts as
     * collapsing.
     */
    private void dragBy(float dy) {
        if (headerView == null || footerView == null) return;
        int headerHeight = headerView.getHeight();
        float footerTranslationY = footerView.getTranslationY();
        footerTranslationY = Math.max(0, footerTranslationY + dy);
        footerTranslationY = Math.min(footerTranslationY, headerHeight);
        footerView.setTranslationY(footerTranslationY);
        headerView.setTranslationY(footerTranslationY - headerHeight);

        State newState;
        if (dy > 0) {
            newState = footerTranslationY == headerHeight ? State.EXPANDED : State.EXPANDING;
        } else {
            newState = footerTranslationY == 0 ? State.COLLAPSED : State.COLLAPSING;
        }
        applyState(newState);
    }

    /**
     * Settled states snap both views to their end positions before the listener is told. A header
     * with no height forces COLLAPSED, so the listener never hears an expanded state for an empty
     * header.
     */
    private void applyState(State newState) {
        if (headerView == null || footerView == null) return;
        state = newState;
        int headerHeight = headerView.getHeight();
        if (headerHeight == 0) {
            state = State.COLLAPSED;
        }

        if (state == State.COLLAPSED) {
            footerView.setTranslationY(0);
            headerView.setTranslationY(-headerHeight);
        } else if (state == State.EXPANDED) {
            footerView.setTranslationY(headerHeight);
            headerView.setTranslationY(0);
        }
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public State getState() {
        return state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean intercept = false;
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = e.getX() - lastX;
            float dy = e.getY() - lastY;
            // Moves under 4 pixels in a settled state stay with the children, so taps and small
            // jitters do not start a drag.
            if (Math.abs(dy) < 4 && (state == State.COLLAPSED || state == State.EXPANDED)) {
                // small vertical move in a settled state
                intercept = false;
            } else if (Math.abs(dx) > Math.abs(dy)) {
                // horizontal
                intercept = false;
            } else if (state == State.COLLAPSED) {
                // When collapsed, a downward drag is taken only once the footer cannot scroll
                // further up, so the footer's own content returns to its top first; an upward drag
                // stays with the footer.
                if (dy > 0) {
                    // dragging down
                    if (footerView != null && !footerView.canScrollVertically(-1)) {
                        // to expand
                        intercept = true;
                    }
                } else {
                    // dragging up
                    intercept = false;
                }
            } else {
                // In any moving state or when expanded, mostly vertical moves are taken here, so
                // the layout is dragged rather than its children.
                intercept = true;
            }
        }
        // Saved on every event, including DOWN, so the next MOVE is measured from it; onTouchEvent
        // updates the same fields.
        lastX = e.getX();
        lastY = e.getY();
        return intercept;
    }

    /**
     * A positive direction animates both views to the expanded ends and a negative one to the
     * collapsed ends, over 300 ms. The state is set before the animation, as settled if the footer
     * already sits at its end and as moving otherwise, and set to settled when it ends. A
     * direction of 0 animates to the collapsed positions without touching the state.
     */
    public void onSpring(final int direction) {
        if (headerView == null || footerView == null) return;
        int headerHeight = headerView.getHeight();
        final float headerEndY = direction > 0 ? 0 : -headerHeight;
        final float footEndY = direction > 0 ? headerHeight : 0;
        if (direction > 0) {
            applyState(footEndY == footerView.getTranslationY() ? State.EXPANDED : State.EXPANDING);
        } else if (direction < 0) {
            applyState(footEndY == footerView.getTranslationY() ? State.COLLAPSED : State.COLLAPSING);
        }
        AnimatorSet as = new AnimatorSet();
        as.playTogether(ObjectAnimator.ofFloat(headerView, "translationY", headerView.getTranslationY(), headerEndY),
                ObjectAnimator.ofFloat(footerView, "translationY", footerView.getTranslationY(), footEndY)
        );
        as.setDuration(300);
        as.setInterpolator(new DecelerateInterpolator());
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (direction > 0) {
                    applyState(State.EXPANDED);
                } else if (direction < 0) {
                    applyState(State.COLLAPSED);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        as.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true consumes every event that reaches here, including a DOWN no child took,
        // so the rest of that gesture also comes here.
        boolean intercept = true;
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // lastY holds the previous point seen by either touch method, so each MOVE shifts
                // the views by the finger's step.
                dragBy(e.getY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (footerView == null || headerView == null) break;
                float footerY = footerView.getTranslationY();
                int h = headerView.getHeight();
                // On release the nearer end wins: with a header of 300, a footer at 150 or more
                // springs open, and below that it springs closed.
                if (footerY >= h * 0.5f) {
                    onSpring(1);
                } else if (footerY >= 0) {
                    onSpring(-1);
                }
                break;
            default:
                break;
        }
        lastX = e.getX();
        lastY = e.getY();
        return intercept;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // Added full size. Expanding only shifts it down by the header height, so its lower part
        // then lies outside this layout.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(this.footerView, lp);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(this.headerView, lp);
        // The header's height is known only after layout, so positioning waits for it. The first
        // nonzero height shows both views and opens the layout fully; a later change in height
        // re-applies the current state, so settled positions follow the new size.
        this.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int headerHeight = ExpandableLayout.this.headerView.getHeight();
                if (headerHeight > 0 && !headerMeasured) {
                    headerMeasured = true;
                    ExpandableLayout.this.headerView.setTranslationY(0);
                    ExpandableLayout.this.headerView.setVisibility(VISIBLE);
                    footerView.setTranslationY(headerHeight);
                    footerView.setVisibility(VISIBLE);
                    applyState(State.EXPANDED);
                    ExpandableLayout.this.headerHeight = headerHeight;
                } else if (headerHeight != ExpandableLayout.this.headerHeight) {
                    applyState(state);
                    ExpandableLayout.this.headerHeight = headerHeight;
                }
            }
        });
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    /**
     * Makes the header and footer, where set, and this layout visible in one call; translation and
     * state are left unchanged.
     */
    public void setVisibility() {
        if (headerView != null)
            headerView.setVisibility(View.VISIBLE);
        if (footerView != null)
            footerView.setVisibility(View.VISIBLE);
        this.setVisibility(View.VISIBLE);
    }
}
