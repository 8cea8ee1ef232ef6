/*
 * Tracks a view through show and hide transitions using six states, starting hidden, and drives
 * animators supplied by a Callback. show and hide each check the current state, cancel an opposite
 * running animation through the callback, move to SHOWING or HIDING, and start the animator. Its
 * listener then sets SHOWED or HIDED on a normal end, or a cancelled state if the animation was
 * cancelled. The delayed variants post a runnable through HandlerUtils2, and every show, hide or
 * delayed call first removes any pending runnable, so the latest request wins.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import android.animation.AnimatorListenerAdapter;
import com.xiaomi.xiaoailite.ui.BezierInterpolator;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;

/**
 * 控制view的出现和隐藏的状态切换,对外有动画效果
 */
public final class ViewStateController {
    /**
     * SHOW_CANCELLED and HIDE_CANCELLED are entered when an animation is cancelled, and both show
     * and hide accept either one as a starting point.
     */
    public static final int STATE_SHOWED = 0;
    public static final int STATE_SHOWING = 1;
    public static final int STATE_SHOW_CANCELLED = 2;
    public static final int STATE_HIDING = 3;
    public static final int STATE_HIDED = 4;
    public static final int STATE_HIDE_CANCELLED = 5;

    private final Callback mCallback;
    private int mState;

    private Runnable mShowRunnable;
    private Runnable mHideRunnable;

    public ViewStateController(Callback callback) {
        mCallback = callback;
        mState = STATE_HIDED;
    }

    private void removeScheduleRunnable() {
        if (mShowRunnable != null) {
            HandlerUtils2.removeCallbacks(mShowRunnable);
            mShowRunnable = null;
        }
        if (mHideRunnable != null) {
            HandlerUtils2.removeCallbacks(mHideRunnable);
            mHideRunnable = null;
        }
    }

    private void updateState(int state) {
        this.mState = state;
    }

    public int getState() {
        return mState;
    }

    public void hide(long duration, Runnable prepare) {
        // prepare runs even when the state check below makes this call do nothing.
        if (prepare != null) {
            prepare.run();
        }
        removeScheduleRunnable();
        switch (mState) {
            case STATE_SHOWED:
            case STATE_SHOWING:
            case STATE_SHOW_CANCELLED:
            case STATE_HIDE_CANCELLED:
                break;
            default:
                // do nothing;
                return;
        }
        // doCancelAnimate runs before the state becomes HIDING, so any cancel callback it fires is
        // overwritten by HIDING.
        if (mState == STATE_SHOWING) {
            // 取消当前的show, 比如show的时候，快速调用hide
            mCallback.doCancelAnimate();
        }
        updateState(STATE_HIDING);
        ViewPropertyAnimator animator = mCallback.getHideAnimator();
        // With no animator, the state stays HIDING and the view is never set to GONE, so isVisible
        // still reports true.
        if (animator == null) {
            return;
        }
        animator.setDuration(duration).setListener(new AnimatorListenerAdapter() {
            // Each call creates a fresh listener, so this flag belongs to one animation.
            // onAnimationEnd also follows a cancel, and the flag stops it from marking the view
            // hidden.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                this.cancelled = true;
                updateState(STATE_HIDE_CANCELLED);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (this.cancelled) {
                    return;
                }
                mCallback.updateVisibility(View.GONE);
                updateState(STATE_HIDED);
            }
        }).setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)).start();
    }

    /**
     * prepare runs here once, before the hide is scheduled. A delay of 0 hides at once.
     */
    public void hideDelay(long delay, long duration, Runnable prepare) {
        if (prepare != null) {
            prepare.run();
        }
        removeScheduleRunnable();
        if (delay == 0) {
            hide(duration, null);
        } else {
            mHideRunnable = () -> hide(duration, null);
            HandlerUtils2.postDelayedOnUiThread(mHideRunnable, delay);
        }
    }

    /**
     * 当前view是否可见
     */
    public boolean isVisible() {
        // Any transitional or cancelled state counts as visible, including HIDING.
        return mState != STATE_HIDED;
    }

    public void show(long duration, Runnable prepare) {
        if (prepare != null) {
            prepare.run();
        }
        removeScheduleRunnable();
        switch (mState) {
            case STATE_HIDED:
            case STATE_HIDING:
            case STATE_HIDE_CANCELLED:
            case STATE_SHOW_CANCELLED:
                break;
            default:
                // do nothing;
                return;
        }
        if (mState == STATE_HIDING) {
            // 取消当前的hide, 比如hide的时候，快速调用show
            mCallback.doCancelAnimate();
        }

        updateState(STATE_SHOWING);
        // The view is made visible before the show animation starts, so it can be seen while it
        // animates.
        mCallback.updateVisibility(View.VISIBLE);
        ViewPropertyAnimator animator = mCallback.getShowAnimator();
        if (animator == null) {
            return;
        }
        animator.setDuration(duration).setListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                this.cancelled = true;
                updateState(STATE_SHOW_CANCELLED);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (this.cancelled) {
                    return;
                }
                updateState(STATE_SHOWED);
            }
        }).setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)).start();
    }

    /**
     * prepare runs only once, inside show.
     */
    public void showDelay(long delay, long duration, Runnable prepare) {
        removeScheduleRunnable();
        if (delay == 0) {
            show(duration, prepare);
        } else {
            // If a later call removes this pending show, prepare never runs.
            mShowRunnable = () -> show(duration, prepare);
            HandlerUtils2.postDelayedOnUiThread(mShowRunnable, delay);
        }
    }

    /**
     * doCancelAnimate is called when a show interrupts a hide, or the reverse. updateVisibility
     * receives VISIBLE at the start of show and GONE at the end of hide. Either animator getter
     * may return null to skip animating.
     */
    public interface Callback {

        void doCancelAnimate();

        void updateVisibility(int visibility);

        ViewPropertyAnimator getShowAnimator();

        ViewPropertyAnimator getHideAnimator();
    }
}
