// Stand-in for the document image SDK's enhancer (com.xiaomi.ocr.sdk.imgprocess.ImageEnhancer):
// RAW gives the picture back as it is; BIN binarises it with a local-mean threshold (ink darker
// than its surroundings becomes black, the rest white), which evens out shadows on the paper.
package com.xiaomi.ocr.sdk.imgprocess;

import android.graphics.Bitmap;

public class ImageEnhancer extends DocumentProcess {
    private static final ImageEnhancer INSTANCE = new ImageEnhancer();
    /** A pixel is ink when it is this much darker than the mean of its window. */
    private static final float INK_CONTRAST = 0.12f;

    public static ImageEnhancer getInstance() {
        return INSTANCE;
    }

    /**
     * @param alreadyEnhanced whether the caller had this type done before on the same picture; the
     *                        stand-in computes every time, so it is not needed here
     */
    public Bitmap doEnhance(Bitmap bitmap, EnhanceType type, boolean alreadyEnhanced) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < 1 || bitmap.getHeight() < 1) {
            return null;
        }
        if (type != EnhanceType.BIN) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // Integral image of the luma, so each window mean costs four lookups.
        long[] sum = new long[(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            long row = 0;
            for (int x = 0; x < w; x++) {
                row += luma(px[y * w + x]);
                sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + row;
            }
        }
        int r = Math.max(7, Math.min(w, h) / 16);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(0, y - r);
            int y1 = Math.min(h, y + r + 1);
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - r);
                int x1 = Math.min(w, x + r + 1);
                long s = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0] + sum[y0 * (w + 1) + x0];
                float mean = (float) s / ((x1 - x0) * (y1 - y0));
                out[y * w + x] = luma(px[y * w + x]) < mean * (1 - INK_CONTRAST) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    static int luma(int argb) {
        return (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
    }
}
