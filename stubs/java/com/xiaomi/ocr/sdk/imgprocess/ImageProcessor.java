// Stand-in for the document image SDK's processor (com.xiaomi.ocr.sdk.imgprocess.ImageProcessor):
// finds the document in a picture (the largest bright region after an Otsu threshold, its four
// extreme points as corners) and crops it: the quadrangle is mapped onto a rectangle by a
// perspective transform with bilinear sampling, then enhanced by ImageEnhancer.
package com.xiaomi.ocr.sdk.imgprocess;

import android.graphics.Bitmap;

import com.xiaomi.xiaoailite.application.scanner.result.RecognizeResult;

public class ImageProcessor extends DocumentProcess {
    private static final ImageProcessor INSTANCE = new ImageProcessor();
    /** Detection works on a grid of at most this many samples along the longer side. */
    private static final int GRID = 256;

    public static ImageProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * Corners in the order top-left, top-right, bottom-right, bottom-left, in bitmap pixels; null
     * when no document stands out.
     */
    public RecognizeResult detectBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < 1 || bitmap.getHeight() < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int step = Math.max(1, (Math.max(w, h) + GRID - 1) / GRID);
        int gw = Math.max(1, w / step);
        int gh = Math.max(1, h / step);
        int[] gray = new int[gw * gh];
        int[] row = new int[w];
        int[] histogram = new int[256];
        for (int gy = 0; gy < gh; gy++) {
            bitmap.getPixels(row, 0, w, 0, Math.min(h - 1, gy * step + step / 2), w, 1);
            for (int gx = 0; gx < gw; gx++) {
                int l = ImageEnhancer.luma(row[Math.min(w - 1, gx * step + step / 2)]);
                gray[gy * gw + gx] = l;
                histogram[l]++;
            }
        }
        RecognizeResult result = new RecognizeResult();
        int[] page = largestBrightRegion(gray, gw, gh, histogram);
        if (page == null) {
            return null;
        }
        int[] best = {page[0], page[0], page[0], page[0]}; // min x+y, max x-y, max x+y, min x-y
        for (int i : page) {
            int x = i % gw;
            int y = i / gw;
            if (x + y < sumOf(best[0], gw)) best[0] = i;
            if (x - y > diffOf(best[1], gw)) best[1] = i;
            if (x + y > sumOf(best[2], gw)) best[2] = i;
            if (x - y < diffOf(best[3], gw)) best[3] = i;
        }
        float[] corners = new float[8];
        for (int k = 0; k < 4; k++) {
            corners[2 * k] = Math.min(w - 1, (best[k] % gw) * step + step / 2f);
            corners[2 * k + 1] = Math.min(h - 1, (best[k] / gw) * step + step / 2f);
        }
        result.quadrangleCorners = corners;
        result.resultValid = true;
        return result;
    }

    private static int sumOf(int i, int gw) {
        return i % gw + i / gw;
    }

    private static int diffOf(int i, int gw) {
        return i % gw - i / gw;
    }

    /** Grid indices of the largest 4-connected region above the Otsu threshold, or null. */
    private static int[] largestBrightRegion(int[] gray, int gw, int gh, int[] histogram) {
        int n = gray.length;
        long total = 0;
        for (int l = 0; l < 256; l++) total += (long) l * histogram[l];
        long sumBelow = 0;
        int countBelow = 0;
        double bestVariance = -1;
        int threshold = 0;
        double meanGap = 0;
        for (int t = 0; t < 255; t++) {
            countBelow += histogram[t];
            sumBelow += (long) t * histogram[t];
            int countAbove = n - countBelow;
            if (countBelow == 0 || countAbove == 0) continue;
            double m0 = (double) sumBelow / countBelow;
            double m1 = (double) (total - sumBelow) / countAbove;
            double variance = (double) countBelow * countAbove * (m1 - m0) * (m1 - m0);
            if (variance > bestVariance) {
                bestVariance = variance;
                threshold = t;
                meanGap = m1 - m0;
            }
        }
        if (meanGap < 24) {
            return null;
        }
        int[] label = new int[n];
        int[] queue = new int[n];
        int[] best = null;
        int bestSize = 0;
        int next = 1;
        for (int s = 0; s < n; s++) {
            if (gray[s] <= threshold || label[s] != 0) continue;
            int head = 0;
            int tail = 0;
            queue[tail++] = s;
            label[s] = next;
            while (head < tail) {
                int i = queue[head++];
                int x = i % gw;
                int y = i / gw;
                if (x > 0) tail = visit(gray, label, queue, tail, i - 1, threshold, next);
                if (x < gw - 1) tail = visit(gray, label, queue, tail, i + 1, threshold, next);
                if (y > 0) tail = visit(gray, label, queue, tail, i - gw, threshold, next);
                if (y < gh - 1) tail = visit(gray, label, queue, tail, i + gw, threshold, next);
            }
            if (tail > bestSize) {
                bestSize = tail;
                best = java.util.Arrays.copyOf(queue, tail);
            }
            next++;
        }
        return bestSize * 20 >= n ? best : null;
    }

    private static int visit(int[] gray, int[] label, int[] queue, int tail, int i, int threshold, int mark) {
        if (label[i] == 0 && gray[i] > threshold) {
            label[i] = mark;
            queue[tail++] = i;
        }
        return tail;
    }

    /**
     * The quadrangle of the result, mapped onto an upright rectangle as wide as its longer
     * horizontal edge and as high as its longer vertical edge, then enhanced. Null when the
     * corners are not a convex quadrangle in clockwise order.
     */
    public Bitmap doCropAndEnhanceByEnhanceType(Bitmap source, RecognizeResult result, EnhanceType type,
                                                boolean alreadyEnhanced) {
        if (source == null || source.isRecycled() || result == null || result.quadrangleCorners == null
                || result.quadrangleCorners.length < 8) {
            return null;
        }
        float[] c = result.quadrangleCorners;
        for (int k = 0; k < 4; k++) {
            float cross = (c[(2 * k + 2) % 8] - c[2 * k]) * (c[(2 * k + 5) % 8] - c[(2 * k + 3) % 8])
                    - (c[(2 * k + 3) % 8] - c[2 * k + 1]) * (c[(2 * k + 4) % 8] - c[(2 * k + 2) % 8]);
            if (cross <= 0) {
                return null;
            }
        }
        int outW = (int) Math.round(Math.max(Math.hypot(c[2] - c[0], c[3] - c[1]), Math.hypot(c[4] - c[6], c[5] - c[7])));
        int outH = (int) Math.round(Math.max(Math.hypot(c[6] - c[0], c[7] - c[1]), Math.hypot(c[4] - c[2], c[5] - c[3])));
        if (outW < 2 || outH < 2) {
            return null;
        }
        double[] m = homography(outW, outH, c);
        int w = source.getWidth();
        int h = source.getHeight();
        int[] src = new int[w * h];
        source.getPixels(src, 0, w, 0, 0, w, h);
        int[] out = new int[outW * outH];
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                double dx = x + 0.5;
                double dy = y + 0.5;
                double z = m[6] * dx + m[7] * dy + 1;
                double u = (m[0] * dx + m[1] * dy + m[2]) / z;
                double v = (m[3] * dx + m[4] * dy + m[5]) / z;
                out[y * outW + x] = sample(src, w, h, u, v);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(out, outW, outH, Bitmap.Config.ARGB_8888);
        return ImageEnhancer.getInstance().doEnhance(cropped, type, alreadyEnhanced);
    }

    /** The 8 coefficients of the transform from the outW x outH rectangle to the quadrangle. */
    private static double[] homography(int outW, int outH, float[] c) {
        double[] xs = {0, outW, outW, 0};
        double[] ys = {0, 0, outH, outH};
        double[][] a = new double[8][9];
        for (int k = 0; k < 4; k++) {
            double x = xs[k];
            double y = ys[k];
            double u = c[2 * k];
            double v = c[2 * k + 1];
            a[2 * k] = new double[] {x, y, 1, 0, 0, 0, -u * x, -u * y, u};
            a[2 * k + 1] = new double[] {0, 0, 0, x, y, 1, -v * x, -v * y, v};
        }
        for (int col = 0; col < 8; col++) {
            int pivot = col;
            for (int r = col + 1; r < 8; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) pivot = r;
            }
            double[] t = a[col];
            a[col] = a[pivot];
            a[pivot] = t;
            for (int r = 0; r < 8; r++) {
                if (r == col) continue;
                double f = a[r][col] / a[col][col];
                for (int k = col; k < 9; k++) a[r][k] -= f * a[col][k];
            }
        }
        double[] m = new double[8];
        for (int r = 0; r < 8; r++) m[r] = a[r][8] / a[r][r];
        return m;
    }

    private static int sample(int[] src, int w, int h, double u, double v) {
        double fx = Math.max(0, Math.min(w - 1, u - 0.5));
        double fy = Math.max(0, Math.min(h - 1, v - 0.5));
        int x0 = (int) fx;
        int y0 = (int) fy;
        int x1 = Math.min(w - 1, x0 + 1);
        int y1 = Math.min(h - 1, y0 + 1);
        double ax = fx - x0;
        double ay = fy - y0;
        int p00 = src[y0 * w + x0], p10 = src[y0 * w + x1], p01 = src[y1 * w + x0], p11 = src[y1 * w + x1];
        int argb = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            double top = ((p00 >> shift) & 0xFF) * (1 - ax) + ((p10 >> shift) & 0xFF) * ax;
            double bottom = ((p01 >> shift) & 0xFF) * (1 - ax) + ((p11 >> shift) & 0xFF) * ax;
            argb |= ((int) Math.round(top * (1 - ay) + bottom * ay) & 0xFF) << shift;
        }
        return argb;
    }
}
