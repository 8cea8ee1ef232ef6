/*
 * Draws a battery icon whose fill grows with the charge level and whose fill color follows the
 * charging state and level. onMeasure stores the view size, and onDraw uses it to lay out the
 * rounded outline, the small terminal rectangle and the inner fill. setPower and setCharge change
 * the state and request a redraw. While charging, a lightning bitmap is decoded once, scaled to
 * the view height, cached and drawn over the fill. The first draw that is not charging recycles
 * it.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.xiaomi.bluetooth.R;

public class ChargeBatteryView extends View {

    /**
     * Full charge: the fill spans the whole inner width at this value, and it is the only value
     * given the full-color fill when not charging.
     */
    private static final int MAX_POWER = 100;
    /**
     * Below this level a battery that is not charging is filled with the low color.
     */
    private static final int LOW_POWER_THRESHOLD = 30;

    private int strokeWidth;
    private int cornerRadius;
    private int fillCornerRadius;
    private int innerPadding;
    private Paint outlinePaint;
    private Paint fillPaint;

    private int power;
    /**
     * Starts as true, so a fresh view shows the bolt and the full color until setCharge(false) is
     * called.
     */
    private boolean charging = true;
    /**
     * Cached scaled bolt image. It is created by getBitMap and released by recycleBitmap.
     */
    private Bitmap bitmap;
    /**
     * Copied from the measured size in onMeasure. They stay 0 until the first measure pass.
     */
    private float viewWidth, viewHeight;
    /**
     * Width of the scaled bolt, set when the bitmap is decoded and used to center it.
     */
    private float boltWidth;

    @SuppressWarnings("unused")
    public ChargeBatteryView(Context context) {
        super(context);
        initPaints();
    }

    public ChargeBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // Converts dp to pixels once, so the geometry matches the screen density.
        strokeWidth = ConvertUtils.dp2px(1.7f);
        cornerRadius = ConvertUtils.dp2px(3);
        fillCornerRadius = ConvertUtils.dp2px(1.5f);
        innerPadding = ConvertUtils.dp2px(1);
        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(ColorUtils.getColor(R.color.xm_battery_normal));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(0);
    }

    private void drawBattery(Canvas canvas) {
        // 空心矩形
        float halfStrokeWidth = strokeWidth >> 1;
        RectF outlineRect = new RectF(
            halfStrokeWidth,
            halfStrokeWidth,
            viewWidth - (2 * halfStrokeWidth) - strokeWidth,
            viewHeight - halfStrokeWidth);
        canvas.drawRoundRect(outlineRect, cornerRadius, cornerRadius, outlinePaint);
        // 空心小矩形
        RectF outlineSmallRect = new RectF(
            viewWidth - halfStrokeWidth,
            0.4f * viewHeight,
            viewWidth - halfStrokeWidth,
            0.6f * viewHeight
        );
        canvas.drawRect(outlineSmallRect, outlinePaint);

        // 实心矩形
        float fillRectWidth = ((viewWidth - (3 * strokeWidth) - halfStrokeWidth - 2 * innerPadding) * power) / MAX_POWER
            ;
        RectF fillRect = new RectF(
            strokeWidth + innerPadding,
            strokeWidth + innerPadding,
            strokeWidth + fillRectWidth + innerPadding,
            viewHeight - strokeWidth - innerPadding
        );
        // Charging always uses the full color. Otherwise the level picks it: 0–29 is low, 30–99 is
        // normal, and 100 is full. Above 100, none of the branches sets a color, so the color from
        // the last draw stays.
        if (charging) {
            fillPaint.setColor(ColorUtils.getColor(R.color.xm_battery_100));
        } else {
            // 不在充电状态
            if (power < LOW_POWER_THRESHOLD) {
                fillPaint.setColor(ColorUtils.getColor(R.color.xm_battery_low));
            } else if (power < MAX_POWER) {
                fillPaint.setColor(ColorUtils.getColor(R.color.xm_battery_normal));
            } else if (power == MAX_POWER) {
                fillPaint.setColor(ColorUtils.getColor(R.color.xm_battery_100));
            }
        }
        canvas.drawRoundRect(fillRect, fillCornerRadius, fillCornerRadius, fillPaint);
        if (charging) {
            // Centers the bolt over the body width (the view width less 1.5 strokes) and draws it
            // from the top edge at full view height.
            canvas.drawBitmap(getBitMap(), ((viewWidth - (3 * strokeWidth / 2.0f)) / 2) - boltWidth / 2, 0,
                fillPaint);
        } else {
            recycleBitmap();
        }

    }

    private void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private Bitmap getBitMap() {
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap source = BitmapFactory.decodeResource(getResources(), R.mipmap.xm_undercharge, options);
            // Keeps the image's aspect ratio at the view height. For example, a 40x60 image in a
            // 30px-tall view gives 30 / 60 * 40 = 20px.
            boltWidth = viewHeight / options.outHeight * options.outWidth;
            // The size is fixed at the first decode. A later change in height is only picked up
            // after a non-charging draw has recycled the bitmap.
            bitmap = ImageUtils.scale(source, (int) boltWidth, (int) viewHeight);
        }
        return bitmap;
    }

    @SuppressWarnings("unused")
    public int getPower() {
        return power;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBattery(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setCharge(boolean isCharging) {
        // When the state is unchanged, the method returns without calling invalidate.
        if (charging == isCharging) {
            // 避免重复刷新
            return;
        }
        charging = isCharging;
        invalidate();
    }

    /**
     * 设置电池电量
     *
     * @param power 电量，负数时按100处理
     */
    public void setPower(int power) {
        this.power = power;
        if (power < 0) {
            this.power = MAX_POWER;
        }
        invalidate();
    }

}
