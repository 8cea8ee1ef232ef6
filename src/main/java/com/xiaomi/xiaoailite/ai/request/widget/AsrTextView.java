/*
 * Shows speech-recognition text in the float window and fades itself in and out. show and hide
 * pass delays to a ViewStateController built with this view as its Callback. The controller then
 * uses the overrides here to get alpha animators, set visibility and cancel animation. setText
 * swaps in a recording placeholder when the text is empty and picks a color from dark mode and
 * placeholder state. Debug logging throughout is gated on FloatManager's debug flag.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.utils.log.Logger;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class AsrTextView extends TextViewWrapper implements ViewStateController.Callback {
    public static final String TAG = "AsrTextView";
    public static final Companion Companion = new Companion(null);
    private HashMap _$_findViewCache;
    /**
     * Built with this view as its callback, so every show or hide runs through getShowAnimator,
     * getHideAnimator, updateVisibility and doCancelAnimate.
     */
    private final ViewStateController mViewStateController = new ViewStateController(this);

    public AsrTextView(Context context) {
        // Mask 6 sets bits 2 and 4, so the defaults constructor replaces both attributeSet and
        // defStyleAttr with null and 0.
        this(context, null, 0, 6, null);
    }

    public AsrTextView(Context context, AttributeSet attributeSet) {
        // Mask 4 replaces only defStyleAttr with 0; the given attributeSet is kept.
        this(context, attributeSet, 0, 4, null);
    }

    public AsrTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override // com.xiaomi.xiaoailite.ai.request.widget.ViewStateController.Callback
    public ViewPropertyAnimator getShowAnimator() {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.d(TAG, "getShowAnimator");
        }
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            // Only the target alpha is set here: 1 for fully opaque.
            return animate.alpha(1.0f);
        }
        return null;
    }

    @Override // com.xiaomi.xiaoailite.ai.request.widget.ViewStateController.Callback
    public ViewPropertyAnimator getHideAnimator() {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.d(TAG, "getHideAnimator");
        }
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            // Target alpha 0 makes the text fully transparent.
            return animate.alpha(0.0f);
        }
        return null;
    }

    @Override // com.xiaomi.xiaoailite.ai.request.widget.ViewStateController.Callback
    public void updateVisibility(int i) {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.d(TAG, "updateVisibility " + i);
        }
        // i is a View visibility constant chosen by the controller.
        setVisibility(i);
    }

    @Override // com.xiaomi.xiaoailite.ai.request.widget.ViewStateController.Callback
    public void doCancelAnimate() {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.d(TAG, "doCancelAnimate");
        }
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            animate.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returns true for every event, so touches are consumed here and do not reach views behind
        // the text, although nothing is done with them.
        return true;
    }

    public final void show(long delay, long duration) {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.d(TAG, "show delay " + delay + ", duration is " + duration);
        }
        this.mViewStateController.showDelay(delay, duration, null);
    }

    public final void hide(long delay) {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.d(TAG, "hide delay " + delay);
        }
        // Hide always uses a fixed 300 ms duration, unlike show, which takes the caller's
        // duration.
        this.mViewStateController.hideDelay(delay, 300L, null);
    }

    public final void setText(String text, boolean isDarkMode) {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger.d(TAG, "Asr text is " + text + ", dark mode is " + isDarkMode);
        }
        // True for null as well as zero-length text, so both get the recording placeholder.
        boolean isEmpty = StringUtils.isEmpty(text);
        String placeholder = StringUtils.getString(R.string.request_float_window_asr_recording);
        setText(isEmpty ? placeholder : text);
        // The color choice uses the same emptiness check, so placeholder and real text can differ
        // in light mode.
        setTextColor(resolveTextColor(isDarkMode, isEmpty));
    }

    /**
     * Dark mode always gives opaque black. In light mode the placeholder uses its own color resource
     * and real text is white.
     */
    private final int resolveTextColor(boolean isDarkMode, boolean isPlaceholder) {
        if (isPlaceholder) {
            if (isDarkMode) {
                return Color.BLACK;
            }
            return ColorUtils.getColor(R.color.request_float_window_asr_recoding_text_color);
        } else if (isDarkMode) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Lookups are cached by id. A null result is stored too, but get then returns null again, so a
     * missing view is looked up anew on every call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    /**
     * Empties the cache so later lookups call findViewById again; does nothing if the cache was
     * never created.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public AsrTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces attributeSet with null and bit 4 replaces defStyleAttr with 0.
        // For example, mask 6 calls the three-argument constructor with (context, null, 0).
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
