/*
 * Bitmap helpers: Base64 JPEG encoding and decoding, JPEG compression into a file, rounded
 * album-art drawables, rotation about the centre and whole-number downscaling. Most methods report
 * failure by returning an empty string, null or false instead of throwing.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.blankj.utilcode.util.ImageUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Encodes as JPEG at quality 100, so any alpha channel is lost; NO_WRAP keeps the Base64 text
     * on one line. A null bitmap gives "".
     */
    public static String bitmap2StrByBase64(Bitmap bit) {
        if (bit == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bytes = bos.toByteArray();
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns what compress reports, or false when the file cannot be opened or compress throws;
     * the stream is closed on every path.
     */
    public static boolean compressToFile(Bitmap bitmap, File file, int quality) {
        FileOutputStream fos = null;
        boolean suc = false;
        try {
            fos = new FileOutputStream(file);
            suc = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (Exception e) {
            Logger2.w(TAG, "compressToFile failed " + e);
        } finally {
            CommonUtils.closeQuietly(fos);
        }
        return suc;
    }

    /**
     * 获取默认专辑图片
     *
     * @param context Context
     * @return 默认专辑图片
     */
    public static Drawable getDefaultMusicIcon(Context context) {
        if (context == null) {
            return null;
        }
        Resources res = context.getResources();
        // Corner radius here is 5 pixels, against 10 in getOverrideDrawable; a null context
        // returns null before any decoding.
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.music_default);
        RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(res, bmp);
        rbd.setCornerRadius(5);
        return rbd;
    }

    /**
     * 获取重置大小的专辑图片
     *
     * @param context Context
     * @param drawable Drawable
     * @param width 图片宽度
     * @param height 图片高度
     * @return  重置大小的专辑图片
     */
    public static Drawable getOverrideDrawable(Context context, Drawable drawable, int width, int height) {
        // RGB_565 has no alpha channel, so transparent parts of the drawable are not kept in the
        // result.
        Bitmap bit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bit);
        // setBounds changes the bounds of the drawable passed in, and the caller keeps that change
        // after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(context.getResources(), bit);
        rbd.setCornerRadius(10);
        return rbd;
    }

    /**
     * 旋转图片
     *
     * @param bitmap 原始图片
     * @param degree 旋转角度
     * @return 旋转之后的图片
     */
    public static Bitmap rotationBitmap(Bitmap bitmap, int degree) {
        try {
            Matrix matrix = new Matrix();
            // Rotates about the bitmap's centre; createBitmap sizes the result to fit the rotated
            // content, so 90 degrees on 200x100 gives 100x200.
            matrix.setRotate(degree, ((float) bitmap.getWidth()) / 2, ((float) bitmap.getHeight()) / 2);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Logger2.e(TAG, "OutOfMemoryError:" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置图片的宽等比缩放
     *
     * @param bitmap  原始图片
     * @param scaleW 缩放宽度
     * @param scaleH 缩放高度
     * @return 等比缩放之后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int scaleW, int scaleH) {
        // Zero targets are rejected here because they are divisors below.
        if (bitmap == null || scaleW == 0 || scaleH == 0) {
            return null;
        }
        int imgW = bitmap.getWidth();
        int imgH = bitmap.getHeight();

        // 限制，最小除数是1，不会发生小图放大的情况
        int scale = Math.max(1, Math.max(imgW / scaleW, imgH / scaleH));
        // Divides by a single whole-number factor: 1000x600 into 300x300 gives max(3, 2) = 3, so
        // 333x200; 100x50 gives a factor of 1 and keeps its size. Because the factor is an
        // integer, 590x590 into 300x300 also gets 1 and stays larger than the target.
        int scaledW = imgW / scale;
        int scaledH = imgH / scale;

        return ImageUtils.scale(bitmap, scaledW, scaledH);
    }

    /**
     * Base64字符串转换为bitmap
     *
     * @param base64String 需要转换的Base64字符串
     * @return bitmap
     */
    public static Bitmap strByBase64ToBitmap(String base64String) {
        try {
            // DEFAULT decoding also accepts the NO_WRAP text from bitmap2StrByBase64; malformed
            // Base64 throws and is caught, returning null.
            byte[] decode = Base64.decode(base64String, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
