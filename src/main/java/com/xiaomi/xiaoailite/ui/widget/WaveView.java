/*
 * Draws a scrolling bar graph of recorder volume. init sizes an evicting queue to hold one bar per
 * mOffset step across the screen width and fills it with DEFAULT_VOLUME. After setRecorder and
 * startView, a 100 ms timer reads the recorder's volume and raises values under DEFAULT_VOLUME up
 * to it. It appends the result to the queue, dropping the oldest, and invalidates, and onDraw then
 * draws each queued value as a vertical line centred on mBaseLine. pauseView and continueView only
 * gate the appending, while stopView, release and detaching from the window end the timer.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.common.collect.EvictingQueue;
import com.xiaomi.bluetooth.util.DimensionUtils;
import com.xiaomi.xiaoailite.mp3recorder.MP3Recorder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 声波view
 */
public final class WaveView extends View {
    /**
     * Horizontal spacing in pixels between neighbouring bars, which also determines the queue
     * size.
     */
    private float mOffset;
    private float mWaveStrokeWidth;
    private int mWaveColor;
    private int mQueueSize;
    private Disposable mDisposable;
    private float mDrawStartOffset;
    private float mBaseLine;
    private Paint mPaint = new Paint();
    private final ArrayList<Short> mRecDataList = new ArrayList<>();
    private static final float DEFAULT_VOLUME = 60.0F;
    /**
     * Volume that maps to a bar of full half-height; it stays 1 until startView reads it from a
     * recorder.
     */
    private float mVolMax = 1.0F;
    /**
     * Volatile because the public control methods set it and the subscriber reads it.
     */
    private volatile boolean mIsPaused;
    private static final long INTERVAL = 100L;
    public static final Companion Companion = new Companion();
    MP3Recorder mRecorder;
    EvictingQueue<Float> mQueue;

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor nothing is read or allocated, so mQueue stays null, which onDraw
        // and the subscriber both check for.
        if (isInEditMode()) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, com.xiaomi.xiaoailite.R.styleable.waveView);
        mOffset = array.getFloat(com.xiaomi.xiaoailite.R.styleable.waveView_waveOffset, DimensionUtils.dip2px(context, 3.0F));
        mWaveStrokeWidth = array.getFloat(com.xiaomi.xiaoailite.R.styleable.waveView_waveLineWidth, DimensionUtils.dip2px(context, 1.5F));
        mWaveColor = array.getColor(com.xiaomi.xiaoailite.R.styleable.waveView_waveColor, 0);
        array.recycle();
        Paint paint = mPaint;
        paint.setColor(mWaveColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mWaveStrokeWidth);
        // One bar per mOffset step, plus one to cover the right edge. For example, a screen width
        // of 1080 and an offset of 9 px give 121 entries.
        mQueueSize = ScreenUtils.getScreenWidth() / (int) mOffset + 1;
        // When full, the queue drops its oldest element on each add, and prefilling makes the
        // graph start as a full row of minimum-height bars.
        mQueue = EvictingQueue.create(mQueueSize);
        for (int i = 0; i < mQueueSize; i++) {
            mQueue.add(DEFAULT_VOLUME);
        }
    }

    private void drawLine(Canvas canvas, float sh, float xPosition) {
        float baseLine = mBaseLine;
        float volMax = mVolMax;
        // Half-length is sh / volMax times the baseline, drawn both up and down from it. For
        // example, baseline 50, volMax 100 and sh 60 give a line from y 80 to y 20.
        canvas.drawLine(xPosition, sh / volMax * baseLine + baseLine, xPosition, baseLine - sh / volMax * baseLine, mPaint);
    }

    public final void setRecorder(MP3Recorder recorder) {
        mRecorder = recorder;
    }

    public final void startView() {
        mIsPaused = false;
        if (mRecorder != null) {
            mVolMax = mRecorder.getMaxVolume();
        }
        // interval emits on RxJava's computation scheduler, so map runs there, and observeOn moves
        // each value to the main thread before it touches the queue or the view.
        mDisposable = Observable.interval(INTERVAL, TimeUnit.MILLISECONDS)
                .map(new Function<Long, Float>() {
                    @Override
                    public Float apply(Long it) {
                        float volume = DEFAULT_VOLUME;
                        if (mRecorder != null) {
                            float current = mRecorder.getVolume();
                            // 低于最小音量时使用最小音量
                            if (!(current < DEFAULT_VOLUME)) {
                                volume = current;
                            }
                        }
                        return volume;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Float>() {
                    @Override
                    public void accept(Float volume) {
                        // While paused, ticks still arrive but are dropped, so the graph freezes
                        // until continueView.
                        if (!mIsPaused) {
                            if (mQueue != null) {
                                mQueue.add(volume);
                            }
                            invalidate();
                        }
                    }
                });
    }

    public final void stopView() {
        // Disposing ends the timer but keeps the queue, so the last graph stays drawn, and
        // mDisposable is left set.
        mIsPaused = false;
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public final void pauseView() {
        mIsPaused = true;
    }

    public final void continueView() {
        mIsPaused = false;
    }

    /**
     * Hands back the list itself rather than a copy, and the lock covers only reading the field,
     * not the caller's later use.
     */
    public final ArrayList<Short> getRecDataList() {
        ArrayList<Short> list;
        synchronized (mRecDataList) {
            list = mRecDataList;
        }
        return list;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The baseline is taken once, as half the height from the first measure pass while it is
        // still about zero, and later measures keep it.
        if (Math.abs(mBaseLine - 0.0F) <= 0.1F) {
            mBaseLine = MeasureSpec.getSize(heightMeasureSpec) / 2.0F;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float offset = mOffset;
        // Bars start at mDrawStartOffset and step right by mOffset. The queue iterates oldest
        // first, so the newest volume is drawn at the right.
        float xPosition = mDrawStartOffset;
        if (mQueue != null) {
            for (Float data : mQueue) {
                drawLine(canvas, data, xPosition);
                xPosition += offset;
            }
        }
    }

    public final void release() {
        // Unlike stopView, this also clears the queue, so nothing is drawn afterwards, and it
        // nulls mDisposable.
        mIsPaused = false;
        if (mQueue != null) {
            mQueue.clear();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it does not keep invalidating a view that is no longer shown.
        release();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WaveView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Empty holder exposed through the static Companion field, and its private constructor allows
     * only that one instance.
     */
    public static final class Companion {

        private Companion() {
            super();
        }
    }
}
