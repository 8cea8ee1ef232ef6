package com.xiaomi.xiaoailite.ai.request.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.blankj.utilcode.util.ColorUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

/**
 * 快捷弹窗背景渐变填充
 */
public final class FloatDimLayout extends View implements ViewStateController.Callback {

    public static final Companion companion = new Companion(null);

    private HashMap _$_findViewCache;

    private final Rect topBounds = new Rect();

    private final Rect bottomBounds = new Rect();

    private final Rect bound = new Rect();

    private int bottomColor = ColorUtils.getColor(R.color.request_float_window_bottom_bg_color);

    private int topColor1 = ColorUtils.getColor(R.color.request_float_window_top_bg_color1);

    private int topColor2 = ColorUtils.getColor(R.color.request_float_window_top_bg_color2);

    private int topColor3 = ColorUtils.getColor(R.color.request_float_window_top_bg_color3);

    private GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{this.topColor1, this.topColor2});

    private GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{this.topColor2, this.topColor3});

    private int position1;

    private int position2;

    private ViewStateController viewStateController;

    private final void hideSoftInput() {
        HandlerUtils2.postOnWorkThread(HideSoftInputTask.INSTANCE);
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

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
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger2.d(TAG, "doCancelAnimate");
        }
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            animate.cancel();
        }
    }

    @Override
    public ViewPropertyAnimator getHideAnimator() {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger2.d(TAG, "getHideAnimator");
        }
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            return animate.alpha(0.0f);
        }
        return null;
    }

    @Override
    public ViewPropertyAnimator getShowAnimator() {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger2.d(TAG, "getShowAnimator");
        }
        ViewPropertyAnimator animate = animate();
        if (animate != null) {
            return animate.alpha(1.0f);
        }
        return null;
    }

    public final void hide() {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger2.d(TAG, "hide");
        }
        ViewStateController viewStateController = this.viewStateController;
        if (viewStateController != null) {
            viewStateController.hide(300L, null);
        }
    }

    public final boolean isShowing() {
        int state;
        ViewStateController viewStateController = this.viewStateController;
        return viewStateController != null && ((state = viewStateController.getState()) == 1 || state == 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        canvas.drawColor(this.bottomColor);
        canvas.getClipBounds(this.bound);
        int max = Math.max(0, Math.min(this.position1, this.bound.bottom));
        int max2 = Math.max(this.position1, Math.min(this.position2, this.bound.bottom));
        Rect rect = this.bound;
        this.topBounds.set(rect.left, max, rect.right, max2);
        this.bottomBounds.set(rect.left, max2, rect.right, rect.bottom);
        GradientDrawable gradientDrawable = this.drawable1;
        if (gradientDrawable != null) {
            gradientDrawable.setBounds(this.topBounds);
        }
        GradientDrawable gradientDrawable2 = this.drawable2;
        if (gradientDrawable2 != null) {
            gradientDrawable2.setBounds(this.bottomBounds);
        }
        GradientDrawable gradientDrawable3 = this.drawable1;
        if (gradientDrawable3 != null) {
            gradientDrawable3.draw(canvas);
        }
        GradientDrawable gradientDrawable4 = this.drawable2;
        if (gradientDrawable4 != null) {
            gradientDrawable4.draw(canvas);
        }
    }

    public final void setGradientPosition(int topPosition, int bottomPosition) {
        if (topPosition != this.position1 || bottomPosition != this.position2) {
            this.position1 = topPosition;
            this.position2 = bottomPosition;
            invalidate();
        }
    }

    public final void show() {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger2.d(TAG, "show");
        }
        if (!FloatManager.Companion.getInstance().isDialogueFowCardShow()) {
            ViewStateController viewStateController = this.viewStateController;
            if (viewStateController != null) {
                viewStateController.show(300L, null);
            }
            hideSoftInput();
        }
    }

    @Override
    public void updateVisibility(int i) {
        if (FloatManager.Companion.getDEBUG_ENABLE()) {
            Logger2.d(TAG, "updateVisibility " + i);
        }
        setVisibility(i);
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/xiaomi/xiaoailite/ai/request/widget/FloatDimLayout$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final String TAG = "FloatDimLayout";

    public FloatDimLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public FloatDimLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public FloatDimLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.viewStateController = new ViewStateController(this);
    }

    public FloatDimLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
