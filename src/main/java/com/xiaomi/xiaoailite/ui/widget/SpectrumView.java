/*
 * Draws three overlapping sine waves that scroll sideways, with their height following recent
 * amplitude samples and their overlaps recolored. startAnimation starts a handler loop that
 * invalidates about every 16 ms. Each onDraw calls buildPath, which interpolates the height
 * between prevAmplitude and currentAmplitude across the 200 ms sample window, paints the waves,
 * then advances scrollOffset by the elapsed time. setMaxAmplitude collects the peak of incoming
 * samples and promotes it once per window; it shares lastSampleTime with buildPath. pauseAnimation
 * lets the height decay frame by frame before stopAnimating clears the flags, and terminate
 * removes every queued message.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;

public class SpectrumView extends View {

    private static final String TAG = "SpectrumView";
    private static final Xfermode XOR_MODE = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    private static final Xfermode SRC_MODE = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    private final Paint wavePaint;
    private final Paint overlayPaint;
    private final RectF bottomRect;
    private static final int MSG_DRAW_FRAME = 1;
    private static final int MSG_PAUSE = 2;
    private static final int AMPLITUDE_INTERVAL = 200;
    private static final int AMPLITUDE_SCALE = 50000;
    // 画X轴的点间距
    private static final int POINT_STEP = 20;
    // 波形条数
    private static final int WAVE_COUNT = 3;
    /**
     * Index k here, in phaseOffsets and in wavePaths all describe the same wave.
     */
    private int[] waveColors = new int[WAVE_COUNT];
    private static final int SAMPLE_INTERVAL = 200;
    /**
     * Horizontal shift in pixels, subtracted from x in buildPath and wrapped into the range from 0
     * to width by advanceOffset.
     */
    private float scrollOffset;
    /**
     * These are pixel shifts added to x for each wave; with a view 1000 px wide, 400 means 0.4 of
     * a period.
     */
    private int[] phaseOffsets;// 相位偏移
    private static final int WIDTH_SCALE_DIVISOR = 1000;// X轴移动速度因子
    /**
     * Pixels per millisecond. onSizeChanged replaces it with width / 1000, so the waves scroll one
     * view width per second.
     */
    private float scrollSpeed = 0.8f;// X轴移动速度
    private boolean isAnimating = false;
    /**
     * wavePaths is rebuilt in every buildPath; tempPaths holds scratch copies for Path.op, which
     * rewrites its receiver.
     */
    private ArrayList<Path> wavePaths;
    private ArrayList<Path> tempPaths;
    private static final int UNUSED_COUNT = 5;
    private static final int PLACEHOLDER_VALUE = 60;
    private long lastFrameTime;
    /**
     * Start of the current 200 ms sample window, written by setMaxAmplitude and startAnimation and
     * read by buildPath for interpolation.
     */
    private long lastSampleTime;
    private float baseLine;
    private float amplitudeLimit;
    private static final int FALLBACK_DELTA = 100;

    /**
     * With no Looper argument, this Handler uses the looper of the thread that constructs the
     * view; it runs both the frame loop and the pause decay.
     */
    private final Handler frameHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DRAW_FRAME:// 画下一帧
                    if (isAnimating) {
                        // 1000 / 60 is 16 ms in integer math. The next frame is queued only while
                        // isAnimating, so clearing that flag ends the loop after one more frame.
                        frameHandler.sendEmptyMessageDelayed(MSG_DRAW_FRAME, 1000 / 60);// 大约60fps
                    }
                    invalidate();
                    break;
                case MSG_PAUSE:// 停止动画
                    // Redraws continue while a shown wave on API 23 or later still has nonzero
                    // height; each of these frames damps currentAmplitude in buildPath. Hidden
                    // views and API 22 or lower stop at once.
                    if (isPausing && currentAmplitude != 0 && isShown() && !isOldAndroid()) {
                        invalidate();
                        frameHandler.sendEmptyMessageDelayed(MSG_PAUSE, 1000 / 60);
                        break;
                    }
                    stopAnimating();
                    invalidate();
                    break;
            }
            return false;
        }
    });

    private boolean isPausing;
    private static final float DAMPING = 0.8F; // 衰减系数
    /**
     * prevAmplitude and currentAmplitude are the two ends of the interpolation; pendingAmplitude
     * is the running peak of the window now being collected.
     */
    private int prevAmplitude, currentAmplitude, pendingAmplitude;

    public SpectrumView(Context context) {
        this(context, null);
    }

    public SpectrumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpectrumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        waveColors[0] = 0xffffD932;
        waveColors[1] = 0xff02D0FD;
        waveColors[2] = 0xffFF6CA1;

        phaseOffsets = new int[]{0, -240, 400};

        // The paths are allocated once and reset in each buildPath, so drawing a frame creates no
        // Path objects.
        wavePaths = new ArrayList<>(WAVE_COUNT);
        tempPaths = new ArrayList<>(WAVE_COUNT);
        for (int i = 0; i < WAVE_COUNT; i++) {
            wavePaths.add(new Path());
            tempPaths.add(new Path());
            new Paint().setColor(waveColors[i]);
        }

        wavePaint = new Paint();
        wavePaint.setDither(true);
        wavePaint.setAntiAlias(true);

        // overlayPaint is opaque white with the default blend mode and is used only for
        // bottomRect.
        overlayPaint = new Paint();
        bottomRect = new RectF();
        overlayPaint.setColor(0xffffffff);
    }

    /**
     * 重新计算三条波形的路径。
     */
    private void buildPath() {
        // deltH is the wave height in pixels. On API 22 or lower it is fixed at 100; when not
        // animating it is 0; otherwise it comes from interpolated amplitude.
        int width = getWidth();
        double halfWidth = width / 2.0;
        double deltH;
        if (isAnimating) {
            if (isOldAndroid()) {
                deltH = FALLBACK_DELTA;
                Logger2.logError(TAG, "buildPath deltH = " + deltH);
            } else {
                int deltaAmplitude = currentAmplitude - prevAmplitude;
                float elapsedSinceLastSample = (SystemClock.elapsedRealtime() - lastSampleTime) / ((float) SAMPLE_INTERVAL);
                // 保证Delta的变化是平滑的，baseLine * .5是保证最大值在半边中间
                deltH = (prevAmplitude + elapsedSinceLastSample * deltaAmplitude) / (double) AMPLITUDE_SCALE * baseLine * .5;
                // The clamp keeps the height within ±amplitudeLimit, about 90.9 px when baseLine
                // is 200.
                if (deltH > amplitudeLimit) {
                    deltH = amplitudeLimit;
                } else if (deltH < -amplitudeLimit) {
                    deltH = -amplitudeLimit;
                }

                // While pausing, each frame shifts the window and multiplies the amplitude by 0.8
                // (20000, 16000, 12800, …). Integer truncation takes it to 0, and that ends the
                // MSG_PAUSE loop.
                if (isPausing) {
                    lastSampleTime += SAMPLE_INTERVAL;
                    prevAmplitude = currentAmplitude;
                    currentAmplitude = (int) (currentAmplitude * DAMPING);
                }
            }
        } else {
            deltH = 0;
        }

        // This is the only limit on the fixed API 22 value; the amplitude clamp above does not
        // apply to it.
        if (deltH > getHeight()) {
            deltH = getHeight();
        }
        // The second and third waves use 1.1 and 0.9 times the height, so the three waves differ
        // in size.
        double[] deltas = new double[]{deltH, deltH * 1.1, deltH * 0.9};

        for (int i = 0; i < WAVE_COUNT; i++) {
            wavePaths.get(i).reset();
            wavePaths.get(i).moveTo(0, (float) baseLine);
        }

        // The loop runs one step past the width so the last segment reaches the right edge.
        for (int x = 0; x <= width + POINT_STEP; x += POINT_STEP) {// 宽度的扩展，让绘制正弦的效果更丰富
            // This is an edge taper: the angle is π at x = 0, π/2 at the centre and 0 at x =
            // width, so the squared sine rises from 0 to 1 and falls back to 0.
            double sin2 = (halfWidth * 2.0 - x) / halfWidth * Math.PI / 2;
            double power2 = Math.pow(Math.sin(sin2), 2.0);// 半边幅度，保证宽度两边缩小
            for (int k = 0; k < WAVE_COUNT; k++) {
                float offsetX = x - scrollOffset;
                // Dividing by halfWidth and multiplying by π gives a period of exactly one view
                // width.
                double sin3 = Math.sin((offsetX + phaseOffsets[k]) / halfWidth * Math.PI);
                // Positive offsets (below the baseline, because canvas y grows downward) are
                // scaled by 0.8, so they reach at most 1.1 × 0.8 = 0.88 of amplitudeLimit.
                double y1 = (deltas[k] * power2 * sin3 > 0.0 ? deltas[k] * power2 * sin3 * 0.8 // 波峰效果
                        : deltas[k] * power2 * sin3 * 1.1 // 波谷效果
                );
                wavePaths.get(k).lineTo(x, (float) (y1 + baseLine));
            }
        }

        // Each path closes along a line at baseLine + amplitudeLimit. While deltH is within the
        // clamp, that line lies below every wave point, so the fill covers the area under each
        // wave.
        float v7 = (float) (baseLine + amplitudeLimit);
        for (int index = 0; index < WAVE_COUNT; index++) {
            wavePaths.get(index).lineTo(width, v7);
            wavePaths.get(index).lineTo(0.0F, v7);
            wavePaths.get(index).close();
        }

        // rect
        bottomRect.set(0, v7, width, v7 + 1);
    }

    private void advanceOffset() {
        int diff = (int) (SystemClock.elapsedRealtime() - lastFrameTime);
        lastFrameTime = SystemClock.elapsedRealtime();
        // Example: at 1080 px wide, the speed is 1.08 px/ms, so a 16 ms frame moves 17.28 px.
        scrollOffset += diff * scrollSpeed;
        // Because the period equals the width, wrapping causes no visible jump; onDraw returns
        // before this point when the width is 0.
        scrollOffset %= (float) getWidth();
    }

    private boolean isOldAndroid() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;  //22
    }

    private Path getIntersectAll() {
        // Each intersection helper first copies all three waves because Path.op rewrites its
        // receiver. The returned path is a tempPaths entry that the next helper call overwrites,
        // so it must be drawn first.
        for (int i = 0; i < WAVE_COUNT; i++) {
            tempPaths.get(i).set(wavePaths.get(i));
        }
        Path temp = tempPaths.get(0);
        temp.op(tempPaths.get(1), Path.Op.INTERSECT);
        temp.op(tempPaths.get(2), Path.Op.INTERSECT);
        return temp;
    }

    private Path getIntersectFirstTwo() {
        for (int i = 0; i < WAVE_COUNT; i++) {
            tempPaths.get(i).set(wavePaths.get(i));
        }
        Path temp = tempPaths.get(0);
        temp.op(tempPaths.get(1), Path.Op.INTERSECT);
        return temp;
    }

    private Path getIntersectLastTwo() {
        for (int i = 0; i < WAVE_COUNT; i++) {
            tempPaths.get(i).set(wavePaths.get(i));
        }
        Path temp = tempPaths.get(1);
        temp.op(tempPaths.get(2), Path.Op.INTERSECT);
        return temp;
    }

    private Path getIntersectFirstLast() {
        for (int index = 0; index < WAVE_COUNT; index++) {
            tempPaths.get(index).set(wavePaths.get(index));
        }
        Path first = tempPaths.get(0);
        first.op(tempPaths.get(2), Path.Op.INTERSECT);
        return first;
    }

    private void stopAnimating() {
        Logger2.logDebug(TAG, "pause");
        // Clearing isPausing makes the next MSG_PAUSE check fail; no queued messages are removed
        // here.
        isPausing = false;
        if (isAnimating) {
            isAnimating = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // A zero size returns before buildPath, and also before advanceOffset, which takes a
        // modulo by the width.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // An offscreen layer makes SRC and XOR combine only with wave pixels drawn this frame;
        // restoreToCount composites the result onto the view.
        int saveLayerCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        buildPath();

        wavePaint.setColor(waveColors[0]);
        canvas.drawPath(wavePaths.get(0), wavePaint);
        wavePaint.setColor(waveColors[1]);
        canvas.drawPath(wavePaths.get(1), wavePaint);
        wavePaint.setColor(waveColors[2]);
        canvas.drawPath(wavePaths.get(2), wavePaint);

        wavePaint.setColor(0xff10E5AE);
        // SRC replaces the colour inside each pairwise overlap instead of blending with it.
        wavePaint.setXfermode(SRC_MODE);
        canvas.drawPath(getIntersectFirstTwo(), wavePaint);

        wavePaint.setColor(0xff44A2F9);
        wavePaint.setXfermode(SRC_MODE);
        canvas.drawPath(getIntersectLastTwo(), wavePaint);

        wavePaint.setColor(0xff44A2F9);
        wavePaint.setXfermode(SRC_MODE);
        canvas.drawPath(getIntersectFirstLast(), wavePaint);

        wavePaint.setColor(0xffffffff);
        // XOR of opaque white over opaque pixels leaves zero alpha, so the area where all three
        // waves overlap becomes a hole in the layer.
        wavePaint.setXfermode(XOR_MODE);
        canvas.drawPath(getIntersectAll(), wavePaint);

        canvas.drawRect(bottomRect, overlayPaint);
        // The blend mode is reset so the next frame draws its first three waves with normal
        // blending.
        wavePaint.setXfermode(null);

        canvas.restoreToCount(saveLayerCount);
        advanceOffset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: h = 400 gives baseLine 200 and amplitudeLimit 200 × 0.5 / 1.1 ≈ 90.9, so the
        // 1.1× wave stays within a quarter of the height.
        baseLine = h * .5F;
        amplitudeLimit = baseLine *.5F / 1.1F; // 副波位置 1.1为副波伸长最大系数
        scrollSpeed = getWidth() / (float) WIDTH_SCALE_DIVISOR;
        invalidate();
    }


    /**
     * 暂停动画
     */
    public void pauseAnimation() {
        Logger2.logDebug(TAG, "pauseAnimation");
        // Pending frames are dropped. MSG_PAUSE redraws each frame while a shown wave damps to 0,
        // then runs stopAnimating through the handler, which also clears isPausing.
        frameHandler.removeMessages(MSG_DRAW_FRAME);
        frameHandler.removeMessages(MSG_PAUSE);
        isPausing = true;
        frameHandler.sendEmptyMessage(MSG_PAUSE);
    }

    /**
     * 频谱幅度数据采样
     */
    public void setMaxAmplitude(int maxAmplitude) {
        // 从上次采样时间算起，记录 200 毫秒内样本的最大幅度
        if (maxAmplitude > pendingAmplitude) {
            pendingAmplitude = maxAmplitude;
        }

        // Example: samples of 3000 at 50 ms, 8000 at 150 ms and 5000 at 250 ms promote 8000. When
        // not animating, the window still restarts but the pending peak is kept, so it carries
        // into the first window after a start.
        long elapsedSinceLastChange = (SystemClock.elapsedRealtime() - this.lastSampleTime);
        if (elapsedSinceLastChange > (long) SAMPLE_INTERVAL) {
            this.lastSampleTime = SystemClock.elapsedRealtime();
            if (isAnimating) {
                prevAmplitude = currentAmplitude;
                currentAmplitude = pendingAmplitude;
                pendingAmplitude = 0;
                invalidate();
            }
        }
    }

    public void startAnimation() {
        Logger2.logDebug(TAG, "startAnimation: isPausing = " + isPausing + ", isAnimation = " + isAnimating);
        // Both message types are removed before one frame is sent, so only one loop runs and any
        // decay in progress is cancelled.
        frameHandler.removeMessages(MSG_DRAW_FRAME);
        frameHandler.removeMessages(MSG_PAUSE);
        isPausing = false;
        frameHandler.sendEmptyMessage(MSG_DRAW_FRAME);
        // The timestamps are reset only when starting from idle, so the first frame's elapsed time
        // excludes the idle gap. A repeat call only restarts the loop.
        if (!isAnimating) {// 确保只启动一次
            isAnimating = true;
            // 记录这两个时间，为了得到准确的time
            lastFrameTime = SystemClock.elapsedRealtime();
            lastSampleTime = SystemClock.elapsedRealtime();
        }

    }

    //释放资源
    public void terminate() {
        isAnimating = false;
        if (frameHandler != null) {
            // Removing every queued message ends both the frame loop and the pause loop.
            frameHandler.removeCallbacksAndMessages(null);
        }
    }
}
