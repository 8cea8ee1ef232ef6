/*
 * Both public decodeSafely overloads wrap their input in a Source, so the private decodeSafely can
 * open a new stream for the bounds pass and for each decode attempt. A successful decode then goes
 * through orient, which applies the mirror and rotation and recycles the unturned copy.
 * scaleSafety and scale work on a bitmap that is already decoded. When they cannot produce a new
 * size, they hand back the bitmap they were given.
 */
package com.xiaomi.xiaoailite.application.scanner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.xiaoailite.application.scanner.ScanConfig2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures without running out of memory: a picture whose pixels would take more than
 * {@link ScanConfig2#MAX_FILE_BYTES} is sampled down, and a decode that still fails is retried at
 * half the size. The result is turned upright by the given EXIF rotation. Empty or unreadable
 * pictures give null.
 */
public final class BitmapDecoder {
    private static final String TAG = "BitmapDecoder";
    private static final int MAX_TRIES = 4;

    private BitmapDecoder() {
    }

    /**
     * Each open() call returns a new stream because one decode uses up a stream; the bounds pass
     * and every retry call it again.
     */
    private interface Source {
        InputStream open() throws IOException;
    }

    public static Bitmap decodeSafely(String filePath, int orientation, boolean mirror) {
        return decodeSafely(() -> new FileInputStream(filePath), orientation, mirror);
    }

    public static Bitmap decodeSafely(Uri uri, int orientation, boolean mirror) {
        return decodeSafely(() -> Utils.getApp().getContentResolver().openInputStream(uri), orientation, mirror);
    }

    private static Bitmap decodeSafely(Source source, int orientation, boolean mirror) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeStream reads only the header and fills outWidth
            // and outHeight without allocating pixels.
            try (InputStream in = source.open()) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Non-positive bounds mean BitmapFactory found no picture header, so null is returned
            // before any pixels are decoded.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                Logger2.w(TAG, "decodeSafely: not a picture");
                return null;
            }
            int sample = 1;
            // The estimate assumes 4 bytes per pixel, and the long cast keeps the product from
            // overflowing int. For example, 4000x3000 gives 48,000,000 at sample 1 and 12,000,000
            // at sample 2.
            while ((long) (options.outWidth / sample) * (options.outHeight / sample) * 4 > ScanConfig2.MAX_FILE_BYTES) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            // There are at most MAX_TRIES attempts, and the sample doubles after each
            // OutOfMemoryError. Starting at 2, the tries are 2, 4, 8 and 16, and if all of them
            // fail the method falls through to null.
            for (int i = 0; i < MAX_TRIES; i++, sample *= 2) {
                options.inSampleSize = sample;
                try (InputStream in = source.open()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    // A null decode returns null at once and is not retried; only OutOfMemoryError
                    // leads to another pass.
                    return bitmap == null ? null : orient(bitmap, orientation, mirror);
                } catch (OutOfMemoryError e) {
                    Logger2.w(TAG, "decodeSafely: out of memory at sample " + sample);
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger2.w(TAG, "decodeSafely: " + e);
        }
        return null;
    }

    private static Bitmap orient(Bitmap bitmap, int orientation, boolean mirror) {
        // The orientation is in degrees. Any multiple of 360 without a mirror returns the same
        // instance untouched.
        if (orientation % 360 == 0 && !mirror) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        if (mirror) {
            // postScale comes before postRotate, so the flip about the vertical axis happens
            // before the rotation.
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(orientation);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is recycled only when createBitmap returned a different object, so the caller
        // never receives a recycled bitmap.
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }

    /** The bitmap scaled by ratio, or the bitmap itself when that can't be done. */
    public static Bitmap scaleSafety(Bitmap bitmap, float ratio) {
        if (bitmap == null) {
            return null;
        }
        // Each side is rounded, so a 1000x750 bitmap at ratio 0.333 asks for 333x250. A ratio that
        // rounds a side below 1 returns the original.
        return scale(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio));
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Null, recycled or sub-pixel requests return the input itself, so callers get the same
        // object whenever nothing was done.
        if (bitmap == null || bitmap.isRecycled() || width < 1 || height < 1) {
            return bitmap;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            // On out of memory the unscaled original is returned rather than null.
            Logger2.w(TAG, "scale: out of memory for " + width + "x" + height);
            return bitmap;
        }
    }
}
