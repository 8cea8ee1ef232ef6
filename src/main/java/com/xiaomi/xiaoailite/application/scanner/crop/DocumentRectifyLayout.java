/*
 * Lets the user adjust a document crop drawn over a picture. setSourceImage resets the corners to
 * the picture's edges, setCropCorners places given ones, touches drag the nearest handle, and
 * getDoneRecognizeResult hands the corners back after a convexity check. Corners stay in picture
 * pixels; updateImageMatrix derives the scale and offsets that onDraw and the touch code share to
 * map between picture and view coordinates. The corner array is locked while it is written or read
 * as a set, while scale, offsets and warning are plain fields. setCropCorners does nothing until a
 * picture is set, so setSourceImage must come first.
 */
package com.xiaomi.xiaoailite.application.scanner.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xiaomi.xiaoailite.application.scanner.result.RecognizeResult;
import com.xiaomi.xiaoailite.application.scanner.util.ScanUtil;

/**
 * Shows the picture to crop, fitted into the view, with the document's four corners (top-left,
 * top-right, bottom-right, bottom-left, in picture pixels) joined by a frame. A corner is moved by
 * dragging it; it stays inside the picture. The frame turns red after showRectWarning until a
 * corner is moved again.
 */
public class DocumentRectifyLayout extends View {
    private static final int FRAME_COLOR = 0xFF3482FF;
    private static final int WARNING_COLOR = 0xFFFF4D4F;

    /**
     * Picture-pixel corners in frame order; the array object is also the lock for reading or
     * writing them as a set.
     */
    private final PointF[] corners = {new PointF(), new PointF(), new PointF(), new PointF()};
    private final Matrix imageMatrix = new Matrix();
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path framePath = new Path();
    /**
     * How close, in view pixels, a touch must land to grab a corner: 32 dp, e.g. 96 px at density
     * 3.
     */
    private final float touchRadius;
    private final float handleRadius;
    private Bitmap sourceImage;
    /**
     * With offsetX and offsetY this maps a picture pixel to the view: viewX = offsetX + x * scale.
     * It stays 1 until the view has a size.
     */
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    /**
     * Index of the corner being dragged, or -1 when no drag is under way.
     */
    private int dragging = -1;
    /**
     * Cleared whenever corners are placed or a corner is dragged.
     */
    private boolean warning;

    public DocumentRectifyLayout(Context context) {
        this(context, null);
    }

    public DocumentRectifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 32 * density;
        handleRadius = 8 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
    }

    /** Shows the picture with the frame around the whole of it. */
    public void setSourceImage(Bitmap bitmap) {
        sourceImage = bitmap;
        if (bitmap != null) {
            // Last pixel index, not size, matching the clamp in moveCorner: a 1000 x 800 picture
            // gets (0,0), (999,0), (999,799), (0,799).
            int w = bitmap.getWidth() - 1;
            int h = bitmap.getHeight() - 1;
            setCropCorners(new Point[] {new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)});
        }
        // Recomputed here because onSizeChanged only runs when the size changes; if the view has
        // no size yet, the matrix stays reset until it does.
        updateImageMatrix();
        invalidate();
    }

    /** Places the four corners, in picture pixels; points outside the picture are moved onto its edge. */
    public void setCropCorners(Point[] points) {
        // Anything but exactly four points is ignored, and the warning is left as it was.
        if (sourceImage == null || points == null || points.length != corners.length) {
            return;
        }
        synchronized (corners) {
            for (int i = 0; i < corners.length; i++) {
                moveCorner(i, points[i].x, points[i].y);
            }
        }
        warning = false;
        invalidate();
    }

    /**
     * The corners as they stand now, in picture pixels; null when there is no picture or when they
     * don't make a convex quadrangle in clockwise order (a corner dragged across another).
     */
    public RecognizeResult getDoneRecognizeResult() {
        if (sourceImage == null) {
            return null;
        }
        float[] points = new float[corners.length * 2];
        synchronized (corners) {
            for (int i = 0; i < corners.length; i++) {
                points[2 * i] = corners[i].x;
                points[2 * i + 1] = corners[i].y;
            }
        }
        int n = points.length;
        for (int i = 0; i < n; i += 2) {
            // For corners A, B, C in turn (wrapping), the cross product of AB and BC must be
            // positive; with y pointing down that means a clockwise turn. Example: (0,0), (10,0),
            // (10,10) gives 10*10 - 0*0 = 100, kept. With the second corner dragged to (-5,0): AB
            // = (-5,0), BC = (15,10), so -5*10 - 0*15 = -50 and the result is null. Zero, three
            // corners in a line, is rejected too.
            float abx = points[(i + 2) % n] - points[i];
            float aby = points[(i + 3) % n] - points[i + 1];
            float bcx = points[(i + 4) % n] - points[(i + 2) % n];
            float bcy = points[(i + 5) % n] - points[(i + 3) % n];
            if (abx * bcy - aby * bcx <= 0) {
                return null;
            }
        }
        RecognizeResult result = new RecognizeResult();
        // Flat x0, y0, x1, y1 ... array in corner order, in picture pixels.
        result.quadrangleCorners = points;
        result.resultValid = true;
        return result;
    }

    public void showRectWarning() {
        warning = true;
        invalidate();
    }

    private void moveCorner(int index, float x, float y) {
        // Needs a non-null picture; callers check first. Keeps the corner within the last pixel
        // row and column.
        corners[index].set(ScanUtil.clamp(x, 0, sourceImage.getWidth() - 1),
                ScanUtil.clamp(y, 0, sourceImage.getHeight() - 1));
    }

    private void updateImageMatrix() {
        imageMatrix.reset();
        if (sourceImage == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-center: the smaller ratio keeps the whole picture visible. A 2000 x 1000 picture in
        // a 1080 x 1920 view gives min(0.54, 1.92) = 0.54, drawn 1080 x 540, offsetX 0, offsetY
        // (1920 - 540) / 2 = 690.
        scale = Math.min((float) getWidth() / sourceImage.getWidth(), (float) getHeight() / sourceImage.getHeight());
        offsetX = (getWidth() - sourceImage.getWidth() * scale) / 2;
        offsetY = (getHeight() - sourceImage.getHeight() * scale) / 2;
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(offsetX, offsetY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceImage == null || sourceImage.isRecycled()) {
            return;
        }
        canvas.drawBitmap(sourceImage, imageMatrix, imagePaint);
        framePath.reset();
        for (int i = 0; i < corners.length; i++) {
            float x = offsetX + corners[i].x * scale;
            float y = offsetY + corners[i].y * scale;
            if (i == 0) {
                framePath.moveTo(x, y);
            } else {
                framePath.lineTo(x, y);
            }
        }
        framePath.close();
        framePaint.setColor(warning ? WARNING_COLOR : FRAME_COLOR);
        canvas.drawPath(framePath, framePaint);
        for (PointF corner : corners) {
            float x = offsetX + corner.x * scale;
            float y = offsetY + corner.y * scale;
            canvas.drawCircle(x, y, handleRadius, handlePaint);
            // White fill first, then the outline in the frame paint, which is a stroke and carries
            // the warning color.
            canvas.drawCircle(x, y, handleRadius, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sourceImage == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false when no corner is within reach leaves the gesture to other
                // views, and this view gets none of its later events.
                dragging = nearestCorner(event.getX(), event.getY());
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    synchronized (corners) {
                        // Inverse of the drawing mapping, view to picture pixels; moveCorner then
                        // clamps it into the picture.
                        moveCorner(dragging, (event.getX() - offsetX) / scale, (event.getY() - offsetY) / scale);
                    }
                    warning = false;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
            default:
                return true;
        }
    }

    private int nearestCorner(float x, float y) {
        int nearest = -1;
        float best = touchRadius;
        for (int i = 0; i < corners.length; i++) {
            float d = (float) Math.hypot(offsetX + corners[i].x * scale - x, offsetY + corners[i].y * scale - y);
            // Using <= means a later corner wins a tie; -1 results when none lies within
            // touchRadius.
            if (d <= best) {
                best = d;
                nearest = i;
            }
        }
        return nearest;
    }
}
