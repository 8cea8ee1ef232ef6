/*
 * Draws row separators for a RecyclerView in one of three ways, picked by the constructor: the
 * theme's list divider, a given drawable, or a plain colour line of a set height. For vertical
 * lists onDraw uses drawVertical, which draws under each visible child except the last, inset by
 * the extra left and right padding. getItemOffsets reserves the gap, using the line's height in
 * colour mode and the superclass's drawable size otherwise. Horizontal lists are left wholly to
 * DividerItemDecoration.
 */
package com.xiaomi.xiaoailite.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemForRecyclerView extends DividerItemDecoration {
    private int orientation;

    private Drawable dividerDrawable;

    private int paddingLeft;
    private int paddingRight;
    private int dividerHeight;
    private Paint dividerPaint;

    private final Rect dividerBounds = new Rect();

    /**
     * True only after the colour constructor. It decides whether drawVertical and getItemOffsets
     * use the Paint and height or the drawable.
     */
    private boolean useColorDivider = false;

    public DividerItemForRecyclerView(Context context, int orientation) {
        super(context, orientation);

        // read default divider
        final TypedArray a = context.obtainStyledAttributes(new int[]{
                android.R.attr.listDivider
        });
        // drawVertical's drawable branch dereferences this, so this constructor needs the theme to
        // supply a listDivider.
        dividerDrawable = a.getDrawable(0);
        a.recycle();

        this.orientation = orientation;
    }

    public DividerItemForRecyclerView(Context context, int orientation, int drawableId) {
        super(context, orientation);
        dividerDrawable = context.getResources().getDrawable(drawableId);
        // Handing it to super keeps the gap from getItemOffsets, which super takes from its
        // drawable, the same size as the line drawn here.
        setDrawable(dividerDrawable);
        this.orientation = orientation;
    }

    public DividerItemForRecyclerView(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation);
        this.orientation = orientation;
        useColorDivider = true;
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绘制竖直模式的分割线
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        c.save();
        int left, right;

        // The extra paddings apply only when the list clips to its padding; otherwise lines span
        // the full width unclipped.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft() + this.paddingLeft;
            right = parent.getWidth() - parent.getPaddingRight() - this.paddingRight;
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        int childCount = parent.getChildCount();
        int bottom;
        int top;
        for (int i = 0; i < childCount; i++) {
            // Skipping the last visible child leaves no line under the final row on screen.
            if (i == childCount - 1) {
                continue;
            }
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, dividerBounds);
            // Adding the rounded translationY keeps the line under a row while it animates.
            // Example: a decorated bottom of 120 and dividerHeight 2 fill y 118 to 120, the strip
            // getItemOffsets reserved.
            bottom = dividerBounds.bottom + Math.round(child.getTranslationY());
            if (!useColorDivider) {
                top = bottom - dividerDrawable.getIntrinsicHeight();
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            } else {
                c.drawRect(left, bottom - dividerHeight, right, bottom, dividerPaint);
            }
        }
        c.restore();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (this.orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            // For horizontal lists, super draws with the divider it was handed, the theme's or the
            // drawable given here; the colour and padding set here do not change it.
            super.onDraw(c, parent, state);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The colour line is not a drawable super knows of, so its gap is its own height.
        if (useColorDivider && this.orientation == VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    public void setPaddingLeft(int left) {
        this.paddingLeft = left;
    }

    public void setPaddingRight(int right) {
        this.paddingRight = right;
    }
}
