/*
 * Draws two scrolling wave lines whose height eases toward a target set from outside. A
 * ValueAnimator serves only as a per-frame tick. Each update steps amplitude toward
 * targetWaveHeight, advances scrollOffset and requests a redraw, and onDraw then builds both paths
 * from those fields. startAnim begins the ticking; stopAnim only sets a flag, and the update
 * cancels the animator once the amplitude has fallen to zero.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.utils.log.Logger;

public class RecordWaveView extends View {

    private static final String TAG = "RecordActivity:WaveView";

    private Path path1;
    private Path path2;
    private Paint paint1;
    private Paint paint2;
    private ValueAnimator animator;

    private float amplitude; //振幅
    private float targetWaveHeight; //目标波高
    private float bottomOffset; // wave底部在y轴的偏移量
    private float waveWidth;  //波幅宽度

    public int scrollOffset; // x方向每次偏移的距离，用于波浪按一定速度移动
    private float moveSpeed; // 移动速度

    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here. The pixel value is cut to a whole number: 1.2dp at density 2 gives 2.4, then 2.
     */
    private float waveStep = (int) dp2px(getContext(), 1.2f); //振幅变化步长
    private int strokeWidth =(int) dp2px(getContext(), 1f); //线宽

    private int color1;
    private int color2;

    private volatile boolean stopped = false;

    public RecordWaveView(Context context) {
        this(context, null);
    }

    public RecordWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray tra = context.obtainStyledAttributes(attrs, R.styleable.waveStyleable);
        waveWidth = tra.getDimension(R.styleable.waveStyleable_crestWidth, 300);

        color1 = tra.getColor(R.styleable.waveStyleable_firstColor, 0xff00);
        color2 = tra.getColor(R.styleable.waveStyleable_secondColor, 0xDD00);
        amplitude = tra.getDimension(R.styleable.waveStyleable_crestHeight, 100);
        targetWaveHeight = amplitude;

        moveSpeed = tra.getDimension(R.styleable.waveStyleable_speed, 5);
        bottomOffset = tra.getDimension(R.styleable.waveStyleable_bottomOffset, 100);   // wave底部在y轴的偏移量

        tra.recycle();

        initPaints();
    }

    private void initPaints() {

        paint1 = new Paint();
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setColor(color1);
        paint1.setStrokeWidth(strokeWidth);

        paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(color2);
        paint2.setStrokeWidth(strokeWidth);

        path1 = new Path();
        path2 = new Path();
    }

    private void onAnimationUpdate(ValueAnimator animator) {
        // 更新线高
        if (targetWaveHeight > amplitude) {
            amplitude = amplitude + waveStep;
        } else if (amplitude > waveStep) {
            amplitude = amplitude - waveStep;
        } else {
            amplitude = 0f;
            // Stopping waits for this branch, so the wave first shrinks to zero. The branch is
            // reached only when the target is not above the amplitude.
            if (stopped) {
                animator.cancel();
                return;
            }
        }

          // Speed is 9dp, cut to whole pixels, plus 0.04 px per pixel of amplitude, since 2dp/50dp
          // is 0.04 at any density. At density 3 with amplitude 100 this gives 27 + 4 = 31 px per
          // frame. Adding it to the int scrollOffset drops the fraction.
          moveSpeed = (int)dp2px(getContext(), 9f)+ dp2px(getContext(),2f)/dp2px(getContext(),50f) * amplitude;
        // 更新线的偏移
        scrollOffset += moveSpeed;
        // Wrapping after two wave widths, one crest plus one trough, keeps the start x within
        // [-2·waveWidth, 0) and the pattern repeating.
        if (scrollOffset + (-2f) * waveWidth >= 0) {
            scrollOffset = 0;
        }
        // 更新UI
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw 主波浪线
        drawWave(canvas, path1, paint1);

        // draw 次波浪线
        drawSecondaryWave(canvas, path2, paint2);
    }

    private void drawWave(Canvas canvas, Path path, Paint paint) {
        // 用曲线path来实现波浪效果
        path.reset();
        // The path starts two wave widths left of the view, and each pass adds a crest and a
        // trough, each one waveWidth wide, so the line spans past both edges. Its baseline is
        // bottomOffset above the bottom. The quad control point sits amplitude away, so the drawn
        // peak is half that height.
        path.moveTo((-2) * waveWidth + scrollOffset, this.getHeight() - bottomOffset);
        for (int x = 0; x < getWidth() + waveWidth; x = (int) (x + waveWidth)) {
            path.rQuadTo(waveWidth / 2, -amplitude, waveWidth, 0);
            path.rQuadTo(waveWidth / 2, amplitude, waveWidth, 0);
        }
        canvas.drawPath(path, paint);
    }

    private void drawSecondaryWave(Canvas canvas, Path path, Paint paint) {
        // 用曲线path来实现波浪效果
        float amplitude22 = amplitude * 20 / 25;
        path.reset();
        path.moveTo((-2) * waveWidth + scrollOffset - 400f, this.getHeight() - bottomOffset);
        for (int x = 0; x < getWidth() + waveWidth; x = (int) (x + waveWidth)) {
            path.rQuadTo(waveWidth / 2, -amplitude22, waveWidth, 0);
            path.rQuadTo(waveWidth / 2, amplitude22, waveWidth, 0);
        }
        canvas.drawPath(path, paint);
    }

    public static float dp2px(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
        return value;
    }

    public float getTargetWaveHeight() {
        return targetWaveHeight;
    }

    public boolean isDrawing() {
        return !stopped;
    }

    public void setTargetWaveHeight(float targetWaveHeight) {
        this.targetWaveHeight = targetWaveHeight;
    }

    /**
     * Any earlier animator is cancelled first, so only one update listener drives the fields. The
     * 0 to 1 range and the 3-second duration do not matter, since the listener ignores the
     * animated value.
     */
    public void startAnim() {
        Logger.d(TAG, "startAnim: ");
        stopped = false;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animator -> onAnimationUpdate((ValueAnimator) animator));
        animator.start();
    }

    /**
     * isDrawing turns false at once, but frames keep running until the amplitude reaches zero.
     */
    public void stopAnim() {
        Logger.d(TAG, "TranslationSynchronizeActivity stopAnim");
        stopped = true;
    }
}
