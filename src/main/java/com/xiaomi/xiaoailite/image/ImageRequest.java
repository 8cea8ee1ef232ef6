/*
 * Collects the options of one image load in fields, and each into or intoBackground call turns
 * them into a Glide bitmap request. build applies each option only when it was set, adds the scale
 * type and the app's transformations as Glide bitmap transformations, and wraps the app listener.
 * Each into call builds a fresh Glide request from the current fields, so one ImageRequest can
 * load into several targets. RoundedCorners and Blur do the pixel work for the app's
 * RoundedCornersTransformation and BlurTransformation specs.
 */
package com.xiaomi.xiaoailite.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.xiaomi.xiaoailite.image.listener.RequestListener;
import com.xiaomi.xiaoailite.image.target.Target2;
import com.xiaomi.xiaoailite.image.transform.BlurTransformation;
import com.xiaomi.xiaoailite.image.transform.RoundedCornersTransformation;
import com.xiaomi.xiaoailite.image.transform.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * One image load: what to load and how, then into(...) starts it. Images are loaded as bitmaps.
 */
public class ImageRequest {
    private final Context context;
    private Object model;
    /**
     * A resource id of 0 or a null drawable means unset. When both an id and a drawable are set,
     * build applies the drawable second.
     */
    private int placeholderId;
    private Drawable placeholder;
    private int errorId;
    private Drawable error;
    private ScaleType scaleType;
    private DiskCacheStrategy diskCacheStrategy;
    private boolean skipMemoryCache;
    /**
     * -1 means no override, and build uses the size only when both sides are positive.
     */
    private int width = -1;
    private int height = -1;
    /**
     * Applied in the order added, after the scale-type transformation.
     */
    private final List<Transformation> transformations = new ArrayList<>();
    private RequestListener listener;

    ImageRequest(Context context) {
        this.context = context;
    }

    public ImageRequest load(Object model) {
        this.model = model;
        return this;
    }

    /**
     * Every request is already built as a bitmap, so this returns the request unchanged.
     */
    public ImageRequest asBitmap() {
        return this;
    }

    public ImageRequest placeholder(int resId) {
        this.placeholderId = resId;
        return this;
    }

    public ImageRequest placeholder(Drawable drawable) {
        this.placeholder = drawable;
        return this;
    }

    public ImageRequest error(int resId) {
        this.errorId = resId;
        return this;
    }

    public ImageRequest error(Drawable drawable) {
        this.error = drawable;
        return this;
    }

    public ImageRequest scaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageRequest diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    public ImageRequest skipMemoryCache(boolean skip) {
        this.skipMemoryCache = skip;
        return this;
    }

    public ImageRequest override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Calls add up: transform(a) followed by transform(b) keeps both, in that order.
     */
    public ImageRequest transform(Transformation... transformations) {
        for (Transformation t : transformations) {
            this.transformations.add(t);
        }
        return this;
    }

    public ImageRequest listener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    private BitmapRequestBuilder<Object, Bitmap> build() {
        BitmapRequestBuilder<Object, Bitmap> request = Glide.with(context).load(model).asBitmap();
        if (placeholderId != 0) request = request.placeholder(placeholderId);
        if (placeholder != null) request = request.placeholder(placeholder);
        if (errorId != 0) request = request.error(errorId);
        if (error != null) request = request.error(error);
        if (diskCacheStrategy != null) request = request.diskCacheStrategy(diskCacheStrategy.glideStrategy);
        if (skipMemoryCache) request = request.skipMemoryCache(true);
        // An override such as 0 x 100 or the default -1 x -1 is skipped, leaving Glide to size the
        // image for its target.
        if (width > 0 && height > 0) request = request.override(width, height);
        List<BitmapTransformation> all = new ArrayList<>();
        // The scale type goes first so rounding and blurring work on the cropped or fitted bitmap.
        // A null scale type adds nothing.
        if (scaleType == ScaleType.CENTER_CROP) {
            all.add(new CenterCrop(context));
        } else if (scaleType == ScaleType.FIT_CENTER) {
            all.add(new FitCenter(context));
        }
        for (Transformation t : transformations) {
            // Specs of any other Transformation type are skipped.
            if (t instanceof RoundedCornersTransformation) {
                all.add(new RoundedCorners(context, (RoundedCornersTransformation) t));
            } else if (t instanceof BlurTransformation) {
                all.add(new Blur(context, (BlurTransformation) t));
            }
        }
        // Glide's transform is called once with the whole list, so the transformations run in list
        // order. It is not called when the list is empty.
        if (!all.isEmpty()) {
            request = request.transform(all.toArray(new BitmapTransformation[0]));
        }
        if (listener != null) {
            // The app listener's return values go straight back to Glide, where true means the
            // listener handled the result and the target is not updated.
            final RequestListener l = listener;
            request = request.listener(new com.bumptech.glide.request.RequestListener<Object, Bitmap>() {
                @Override
                public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return l.onException(e);
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    return l.onReady();
                }
            });
        }
        return request;
    }

    public void into(ImageView imageView) {
        build().into(imageView);
    }

    public void into(final Target2 target) {
        // A SimpleTarget made without a size loads at the image's original size unless override
        // was set. Only the ready bitmap is forwarded.
        build().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                target.onResourceReady(resource);
            }
        });
    }

    /** Shows the image as the view's background. */
    public void intoBackground(final View view) {
        build().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Wrapping the bitmap with the view's resources lets the drawable use the screen
                // density.
                view.setBackground(new BitmapDrawable(view.getResources(), resource));
            }
        });
    }

    /**
     * Paints the bitmap through a clamped shader into a rounded rectangle of the same size, so the
     * corners outside the radius stay transparent, then strokes a border if one is set.
     */
    private static final class RoundedCorners extends BitmapTransformation {
        private final RoundedCornersTransformation spec;
        private final float density;

        RoundedCorners(Context context, RoundedCornersTransformation spec) {
            super(context);
            this.spec = spec;
            // The radius is in dp, so radius 8 at density 3 gives 24 px corners. The border width
            // is used as pixels, unscaled.
            this.density = context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            // The output keeps the input's size, and outWidth and outHeight play no part.
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = spec.getRadius() * density;
            RectF rect = new RectF(0, 0, w, h);
            canvas.drawRoundRect(rect, r, r, paint);
            if (spec.getBorderWidth() > 0) {
                Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                border.setStyle(Paint.Style.STROKE);
                border.setColor(spec.getBorderColor());
                border.setStrokeWidth(spec.getBorderWidth());
                // A stroke is centred on its path, so insetting by half its width keeps it inside
                // the bitmap. A 4 px border on a 100 px wide bitmap is drawn on a rectangle from 2
                // to 98.
                float inset = spec.getBorderWidth() / 2f;
                canvas.drawRoundRect(new RectF(inset, inset, w - inset, h - inset), r, r, border);
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide keys its cache of transformed results on this id, which names the radius,
            // border colour and border width the output depends on.
            return "rounded:" + spec.getRadius() + ":" + spec.getBorderColor() + ":" + spec.getBorderWidth();
        }
    }

    /** A box blur of the image scaled down by the sampling factor. */
    private static final class Blur extends BitmapTransformation {
        private final BlurTransformation spec;

        Blur(Context context, BlurTransformation spec) {
            super(context);
            this.spec = spec;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // A sampling value below 1 is treated as 1. With sampling 4, a 400 x 300 bitmap is
            // blurred at 100 x 75.
            int sampling = Math.max(1, spec.getSampling());
            // Each side is kept at least 1, so a very small bitmap still gives a valid size.
            int w = Math.max(1, toTransform.getWidth() / sampling);
            int h = Math.max(1, toTransform.getHeight() / sampling);
            // copy gives a mutable ARGB_8888 bitmap, which setPixels needs.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
            // Each pixel becomes the average of the (2r+1) x (2r+1) box around it, so radius 0
            // leaves the pixels as they are.
            int radius = Math.max(0, spec.getRadius());
            int[] in = new int[w * h];
            int[] out = new int[w * h];
            small.getPixels(in, 0, w, 0, 0, w, h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int dy = -radius; dy <= radius; dy++) {
                        int yy = y + dy;
                        // Neighbours outside the bitmap are skipped, so edge pixels average fewer
                        // values: with radius 1, a corner pixel averages 4 pixels rather than 9.
                        if (yy < 0 || yy >= h) continue;
                        for (int dx = -radius; dx <= radius; dx++) {
                            int xx = x + dx;
                            if (xx < 0 || xx >= w) continue;
                            int c = in[yy * w + xx];
                            // c >>> 24 takes the alpha as an unsigned value, and each of the other
                            // channels is masked to one byte.
                            a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                        }
                    }
                    // n is at least 1 because the pixel itself is always inside the bitmap, so the
                    // division is defined.
                    out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
            small.setPixels(out, 0, w, 0, 0, w, h);
            // The result stays at the reduced size, for example 100 x 75, and is enlarged by
            // whatever displays it.
            return small;
        }

        @Override
        public String getId() {
            return "blur:" + spec.getRadius() + ":" + spec.getSampling();
        }
    }
}
