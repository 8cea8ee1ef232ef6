/*
 * Clips a GIF view's drawing to a rounded rectangle inset by the padding. The radius is read from
 * XML once at construction, and the view size is cached in onSizeChanged for use in draw.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import com.xiaomi.xiaoailite.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * A {@link GifImageView} which clips its content in a rectangle with rounded
 * corners.
 */
public class RoundedGifImageView extends GifImageView {
    private int cornerRadius;
    private int viewWidth;
    private int viewHeight;

    public RoundedGifImageView(Context context) {
        this(context, null);
    }

    public RoundedGifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Reads the corner radius from the view's attributes. If it is never set,
     * 0 is used and the corners stay square.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes, as from the one-argument constructor, cornerRadius keeps its default
        // of 0.
        if (attrs == null) {
            return;
        }
        TypedArray styledAttributes = null;
        try {
            styledAttributes = context.obtainStyledAttributes(
                    attrs, R.styleable.RoundedGifImageView);
            // The corner radius is only applied on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cornerRadius = styledAttributes.getDimensionPixelSize(R.styleable.RoundedGifImageView_gif_corner_radius, 0);
            } else {
                cornerRadius = 0;
            }
        } finally {
            // Runs in finally, so the TypedArray is recycled even if reading it throws.
            if (styledAttributes != null) {
                styledAttributes.recycle();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The save and restore pair keeps the clip from reaching anything drawn on this canvas
        // after the view. The rectangle follows the padding: a 200×100 view with 10 px padding
        // clips to 10–190 across and 10–90 down.
        canvas.save();
        Path path = new Path();
        RectF mRect = new RectF();
        mRect.left = getPaddingLeft();
        mRect.top = getPaddingTop();
        mRect.right = viewWidth-getPaddingRight();
        mRect.bottom = viewHeight-getPaddingBottom();
        path.addRoundRect(mRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for draw; until the first size change both are 0.
        viewWidth = w;
        viewHeight = h;
    }

}
