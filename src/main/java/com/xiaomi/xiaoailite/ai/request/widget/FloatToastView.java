/*
 * Shows a short text message that fades in and then fades out on its own after a given delay. show
 * sets the text, asks the ViewStateController to show over 300 ms, and schedules fadeOut on the UI
 * thread; a new show cancels the pending fade-out so only the latest duration applies. The
 * controller is given this view as its callback, which supplies alpha animators to 1 and 0,
 * cancels running animations, and sets the view's visibility in updateVisibility.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

/**
 * Toast 显示的view
 */
public final class FloatToastView extends TextViewWrapper implements ViewStateController.Callback {

    private HashMap _$_findViewCache;

    /**
     * Pending fade-out task, kept so a later show can remove it before scheduling a new one.
     */
    private Runnable mHideRunnable;

    private ViewStateController mViewStateController;

    private final void fadeOut() {
        mViewStateController.hide(300L, null);
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Caches findViewById results by id in a lazily created map; a null result is stored but is
     * looked up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void doCancelAnimate() {
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            animate.cancel();
        }
    }

    @Override
    public ViewPropertyAnimator getHideAnimator() {
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            return animate.alpha(0.0f);
        }
        return null;
    }

    @Override
    public ViewPropertyAnimator getShowAnimator() {
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            return animate.alpha(1.0f);
        }
        return null;
    }

    /**
     * duration is the delay in milliseconds from this call to the fade-out. Example: show("a",
     * 2000) and then show("b", 2000) one second later removes the first task, so the fade starts
     * at 3000 ms after the first call, not 2000.
     */
    public final void show(String text, long duration) {
        CharSequence sequence = (CharSequence) text;
        // Null or empty text returns at once, leaving any current message and its pending fade-out
        // untouched.
        if (!StringUtils.isEmpty(sequence)) {
            setText(sequence);
            mViewStateController.show(300L, null);
            Runnable runnable = this.mHideRunnable;
            if (runnable != null) {
                // Removing the old task first keeps an earlier, shorter timer from hiding the
                // newer message.
                HandlerUtils2.removeCallbacks(runnable);
            }
            this.mHideRunnable = (new Runnable() {
                @Override
                public final void run() {
                    FloatToastView.this.fadeOut();
                }
            });
            // Posted on the UI thread, where fadeOut asks the controller to hide over 300 ms.
            HandlerUtils2.postDelayedOnUiThread(this.mHideRunnable, duration);
        }
    }

    @Override
    public void updateVisibility(int i) {
        setVisibility(i);
    }

    public FloatToastView(Context context) {
        this(context, null, 0, 6, null);
    }

    public FloatToastView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * The controller is created here so that show and fadeOut never see null.
     */
    public FloatToastView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mViewStateController = new ViewStateController(this);
    }

    public FloatToastView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // The mask bits mark defaulted arguments: bit 2 replaces attributeSet with null and bit 4
        // replaces defStyleAttr with 0. The one-argument constructor passes 6 and drops both; the
        // two-argument one passes 4 and keeps attributeSet.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
