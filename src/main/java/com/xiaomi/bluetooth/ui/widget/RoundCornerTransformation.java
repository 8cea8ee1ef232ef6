/*
 * A Glide bitmap transformation that copies an image into a same-sized bitmap with rounded corners
 * of a fixed radius, reusing a pooled bitmap when one is available.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundCornerTransformation extends BitmapTransformation {
    private float radius = 0f;

    public RoundCornerTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            // nothing reusable in the pool, allocate a new bitmap
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        // Painting the round rectangle through a shader of the source copies the source pixels
        // only inside the rounded shape. The CLAMP mode would matter only outside the bitmap,
        // which the rectangle never reaches because it matches the source size.
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    @Override
    public String getId() {
        // The rounded radius is part of the cache id, so different radii are cached separately; a
        // radius of 8 gives the class name followed by 8.
        return getClass().getName() + Math.round(radius);
    }

}
