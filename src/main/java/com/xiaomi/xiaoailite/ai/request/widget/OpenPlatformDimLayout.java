package com.xiaomi.xiaoailite.ai.request.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.xiaomi.xiaoailite.R;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

@Metadata(bv = {1, 0, 3}, d1 = "\0<\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\t\u0018\0 !2\u00020\u0001:\u0001!B'\b\u0007\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0010\u0010\u0016\u001a\u00020\u00172\u0006\u0010\u0018\u001a\u00020\u0019H\u0014J\u001e\u0010\u001a\u001a\u00020\u00172\u0006\u0010\u001b\u001a\u00020\u00072\u0006\u0010\u001c\u001a\u00020\u00072\u0006\u0010\u001d\u001a\u00020\u0007J\u0016\u0010\u001e\u001a\u00020\u00172\u0006\u0010\u001f\u001a\u00020\u00072\u0006\u0010 \u001a\u00020\u0007R\u000e\u0010\t\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\f\u001a\u0004\u0018\u00010\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000e\u001a\u0004\u0018\u00010\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\"", d2 = {"Lcom/xiaomi/xiaoailite/ai/request/widget/OpenPlatformDimLayout;",
        "Landroid/view/View;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;",
        "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "bound",
        "Landroid/graphics/Rect;", "mBottomColor", "mDrawable1", "Landroid/graphics/drawable/GradientDrawable;",
        "mDrawable2", "mPosition1", "mPosition2", "mTopColor1", "mTopColor2", "mTopColor3", "ref1", "ref2", "onDraw",
        "", "canvas", "Landroid/graphics/Canvas;", "setGradientColor", "color1", "color2", "color3",
        "setGradientPosition", "p1", "p2", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class OpenPlatformDimLayout extends View {

    public static final Companion companion = new Companion(null);
    public static final String TAG = "OpenPlatformDimLayout";

    private int topPosition;
    private int bottomPosition;
    private final Rect topBounds;
    private final Rect bottomBounds;
    private final Rect clipBounds;
    private int bottomColor;
    private int topColor1;
    private int topColor2;
    private int topColor3;
    private GradientDrawable topDrawable;
    private GradientDrawable bottomDrawable;
    private HashMap _$_findViewCache;

    public OpenPlatformDimLayout(Context context) {
        this(context, (AttributeSet) null, 0, 6, null);
    }

    public OpenPlatformDimLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public OpenPlatformDimLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.topBounds = new Rect();
        this.bottomBounds = new Rect();
        this.clipBounds = new Rect();
        this.bottomColor = ColorUtils.getColor(R.color.request_float_window_bottom_bg_color);
        this.topColor1 = ColorUtils.getColor(R.color.request_float_window_top_bg_color1);
        this.topColor2 = ColorUtils.getColor(R.color.request_float_window_top_bg_color2);
        this.topColor3 = ColorUtils.getColor(R.color.request_float_window_top_bg_color3);
        this.topDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor1, topColor2});
        this.bottomDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor2, topColor3});
    }

    public OpenPlatformDimLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        canvas.getClipBounds(this.clipBounds);
        int top = Math.max(0, Math.min(this.topPosition, this.clipBounds.bottom));
        int middle = Math.max(this.topPosition, Math.min(this.bottomPosition, this.clipBounds.bottom));
        this.topBounds.set(this.clipBounds.left, top, this.clipBounds.right, middle);
        this.bottomBounds.set(this.clipBounds.left, middle, this.clipBounds.right, this.clipBounds.bottom);
        GradientDrawable topForBounds = this.topDrawable;
        if (topForBounds != null) {
            topForBounds.setBounds(this.topBounds);
        }
        GradientDrawable bottomForBounds = this.bottomDrawable;
        if (bottomForBounds != null) {
            bottomForBounds.setBounds(this.bottomBounds);
        }
        GradientDrawable topForDraw = this.topDrawable;
        if (topForDraw != null) {
            topForDraw.draw(canvas);
        }
        GradientDrawable bottomForDraw = this.bottomDrawable;
        if (bottomForDraw != null) {
            bottomForDraw.draw(canvas);
        }
    }

    public final void setGradientColor(int color1, int color2, int color3) {
        this.topColor1 = color1;
        this.topColor2 = color2;
        this.topColor3 = color3;
        this.topDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{this.topColor1, this.topColor2});
        this.bottomDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{this.topColor2, this.topColor3});
        invalidate();
    }

    public final void setGradientPosition(int topPosition, int bottomPosition) {
        if (topPosition == this.topPosition && bottomPosition == this.bottomPosition) {
            return;
        }
        this.topPosition = topPosition;
        this.bottomPosition = bottomPosition;
        invalidate();
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/xiaomi/xiaoailite/ai/request/widget/OpenPlatformDimLayout$Companion;",
            "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
