/*
 * Paints a two-band bottom shadow inside the canvas clip bounds. upperGradient fills the bottom
 * bottomOffset pixels. lowerGradient fills the gradientHeight pixels just above it, fading from
 * transparent down to the same color that upperGradient starts with, so the two bands meet without
 * a step. setGradientPositions changes the two heights and asks for a redraw, while setAlpha and
 * setColorFilter are passed on to both gradients.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class BottomShadowDrawable extends Drawable {
    private Rect bottomRect = new Rect();
    private Rect gradientRect = new Rect();
    private Rect clipRect = new Rect();

    private int bottomOffset;
    /**
     * Both heights start at 0, so nothing shows until setGradientPositions is called.
     */
    private int gradientHeight = 0;

    private int alpha = 0xff;
    private GradientDrawable upperGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x24000000, (int) 0x8f000000});
    private GradientDrawable lowerGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0x24000000});

    @Override
    public void draw(Canvas canvas) {
        // The bands are placed from the canvas clip bounds, not from this drawable's own bounds.
        // Example: with clip bottom 1000, bottomOffset 120 and gradientHeight 60, bottomRect spans
        // 880–1000 and gradientRect spans 820–880.
        canvas.getClipBounds(clipRect);

        bottomRect.set(clipRect.left, clipRect.bottom - bottomOffset, clipRect.right, clipRect.bottom);
        gradientRect.set(clipRect.left, clipRect.bottom - bottomOffset - gradientHeight, clipRect.right, clipRect.bottom - bottomOffset);
        upperGradient.setBounds(bottomRect);
        lowerGradient.setBounds(gradientRect);

        upperGradient.draw(canvas);
        lowerGradient.draw(canvas);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        upperGradient.setAlpha(alpha);
        lowerGradient.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        upperGradient.setColorFilter(colorFilter);
        lowerGradient.setColorFilter(colorFilter);
    }

    /**
     * 重置位置
     *
     * @param bottomOffset  底下的非阴影的高度（比如底下的操作栏高度）
     * @param gradientHeight 阴影的高度
     */
    public void setGradientPositions(int bottomOffset,int gradientHeight) {
        // When both values are unchanged, the method returns early and no redraw is requested.
        if (this.bottomOffset == bottomOffset && this.gradientHeight == gradientHeight) {
            return;
        }

        this.bottomOffset = bottomOffset;
        this.gradientHeight = gradientHeight;
        invalidateSelf();
    }
}
