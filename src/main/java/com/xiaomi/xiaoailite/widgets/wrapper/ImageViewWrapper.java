/*
 * ImageView that, while FeatureFlags.enabled is set, checks each bitmap or drawable given to
 * setImageBitmap or setImageDrawable against the view's laid-out size. The call stack is captured
 * at set time, and a pre-draw listener compares sizes just before the next draw. It throws
 * OversizedBitmapException carrying both sizes and that stack when the image is at least twice the
 * view in both dimensions.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.OversizedBitmapException;
import com.xiaomi.xiaoailite.widgets.config.FeatureFlags;

/**
 * This is a wrapper for {@link android.widget.ImageView}.
 */
public class ImageViewWrapper extends AppCompatImageView {
    private static final String TAG = "ImageViewWrapper";
    private static final int STRING_BUILDER_CAPACITY = 256;


    public ImageViewWrapper(Context context) {
        super(context);
    }

    public ImageViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scratch buffer shared by checkImageSize and throwIfOversized. It is null if a superclass
     * constructor calls an overridden setter, since field initializers run only after super
     * returns, which is why checkImageSize recreates it.
     */
    StringBuilder stackTraceBuilder = new StringBuilder(STRING_BUILDER_CAPACITY);

    /**
     * Example: a 100 by 50 view with a 200 by 100 bitmap throws, but 199 by 100 does not. A view
     * height of 0 never throws, while a width of 0 passes the width test for any non-negative
     * bitmap width.
     */
    private void throwIfOversized(int imageViewWidth, int imageViewHeight, int bitmapWidth, int bitmapHeight, String stackTrace){

        // 是否超过2倍
        if(imageViewHeight > 0 && bitmapHeight >= imageViewHeight <<1 && bitmapWidth >= imageViewWidth <<1){
            stackTraceBuilder.setLength(0);

            stackTraceBuilder.append("填充的图片偏大： ").append("imageViewId= ").append(getId()).append(",bitmapHeight= ")
                    .append(bitmapHeight).append(", bitmapWidth= ").append(bitmapWidth).append(", imageHeight= ").append(imageViewHeight)
                    .append(", imageViewWidth: ").append(imageViewWidth).append("\r\n").append("Cause by: ").append(stackTrace);
            throw new OversizedBitmapException(stackTraceBuilder.toString());
        }
    }

    private void checkImageSize(final Object image){
        if(image == null){
            return;
        }

        // 在实际设置到ImageView时， 获取当前堆栈信息
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if(stackTraceBuilder == null){
            stackTraceBuilder = new StringBuilder();
        }
        stackTraceBuilder.setLength(0);
        for(StackTraceElement stackTraceElement : stackTraceElements){
            stackTraceBuilder.append("at ").append(stackTraceElement).append("\r\n");
        }

        // Turned into a String now because the builder is reused by later set calls and by the
        // message built in throwIfOversized.
        final String stackTrace = stackTraceBuilder.toString();
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        //注册OnPreDrawListener此监听器，可在绘制ViewTree之前得到回调
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int bitmapWidth = 0;
                int bitmapHeight = 0;
                if(image instanceof Bitmap){
                    bitmapWidth = ((Bitmap)image).getWidth();
                    bitmapHeight = ((Bitmap)image).getHeight();
                }else if(image instanceof Drawable){
                    // A drawable with no intrinsic size reports -1, which is always below twice a
                    // positive view height, so it never throws.
                    bitmapWidth = ((Drawable) image).getIntrinsicWidth();
                    bitmapHeight = ((Drawable) image).getIntrinsicHeight();
                }

                final int imageViewWidth = ImageViewWrapper.this.getWidth();
                final int imageViewHeight = ImageViewWrapper.this.getHeight();

                throwIfOversized(imageViewWidth, imageViewHeight, bitmapWidth, bitmapHeight, stackTrace);

                // The listener removes itself after the check, so each set call's check runs once,
                // at the first pre-draw after that call.
                ImageViewWrapper.this.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if(FeatureFlags.enabled){
            checkImageSize(bm);
        }

        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        Logger2.d(TAG, "imageId: " + getId() + "setImageDrawable: " + drawable);
        if(FeatureFlags.enabled){
            checkImageSize(drawable);
        }
        super.setImageDrawable(drawable);
    }
}
