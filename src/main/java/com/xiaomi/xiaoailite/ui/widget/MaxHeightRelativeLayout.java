/*
 * RelativeLayout whose measured height is capped by its max_height attribute. The value is read
 * once at construction and rounded to whole pixels. onMeasure then replaces the parent's height
 * spec with an AT_MOST spec of that size.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.xiaomi.xiaoailite.R;

/**
 * 限制最大高度的相对布局，不能超过其设置的maxHeight大小
 */
public class MaxHeightRelativeLayout extends RelativeLayout {
    private int maxHeight;

    /**
     * Created from code without attributes, maxHeight stays 0 and measuring is unchanged.
     */
    public MaxHeightRelativeLayout(Context context) {
        super(context);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readMaxHeight(context, attrs);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readMaxHeight(context, attrs);
    }

    private void readMaxHeight(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.MaxHeightRelativeLayout, 0, 0);
        try {
            maxHeight = Math.round(styledAttrs.getDimension(R.styleable.MaxHeightRelativeLayout_max_height, 0f));
        } finally {
            styledAttrs.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero means no cap. Otherwise the parent's height mode and size are dropped entirely. A
        // parent allowing 300 px with maxHeight 500 still lets this layout measure up to 500.
        if (maxHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        }
    }
}
