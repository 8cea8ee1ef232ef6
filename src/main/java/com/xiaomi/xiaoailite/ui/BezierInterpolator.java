/*
 * A cubic Bezier easing curve from (0,0) to (1,1) shaped by two control points. It maps a time
 * fraction to progress by solving x(t) = time with Newton iterations, then evaluating y at that t.
 * The polynomial coefficients live in shared mutable fields rewritten on every sample. Equality
 * and hashing use only the two control points.
 */
package com.xiaomi.xiaoailite.ui;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import java.util.Objects;

public class BezierInterpolator implements Interpolator {
    protected PointF startPoint;
    protected PointF endPoint;
    /**
     * Hold c, d and e for x(t) = c·t³ + d·t² + e·t, with the same form for y, rewritten by each
     * sampleCurve call.
     */
    protected PointF cCoefficient = new PointF();
    protected PointF dCoefficient = new PointF();
    protected PointF eCoefficient = new PointF();

    public BezierInterpolator(PointF startPoint, PointF endPoint) {
        // Only the x values are limited to [0, 1]; y may go outside that range, so the curve can
        // overshoot. A NaN x also fails the check.
        if (!(startPoint.x >= 0f && startPoint.x <= 1f))
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        if (!(endPoint.x >= 0f && endPoint.x <= 1f))
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");

        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public BezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    @Override
    public float getInterpolation(float normalizedTime) {
        return sampleCurveY(solveCurveX(normalizedTime));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof BezierInterpolator))
            return false;

        BezierInterpolator objBezier = (BezierInterpolator) obj;
        return Objects.equals(startPoint, objBezier.startPoint) &&
                Objects.equals(endPoint, objBezier.endPoint);
    }

    @Override
    public int hashCode() {
        // A null point counts as 0 in the hash, consistent with the null-aware equals.
        int hashCode = 31 + (startPoint == null ? 0 : startPoint.hashCode());
        hashCode = 31 * hashCode + (endPoint == null ? 0 : endPoint.hashCode());
        return hashCode;
    }

    private float sampleCurveX(float t) {
        // Example: start (0.25, 0.1) and end (0.25, 1) give e = 0.75, d = −0.75 and c = 1, so
        // x(0.5) = 0.125 − 0.1875 + 0.375 = 0.3125.
        eCoefficient.x = 3f * startPoint.x;
        dCoefficient.x = 3f * (endPoint.x - startPoint.x) - eCoefficient.x;
        cCoefficient.x = 1f - eCoefficient.x - dCoefficient.x;

        return ((cCoefficient.x * t + dCoefficient.x) * t + eCoefficient.x) * t;
    }

    protected float sampleCurveY(float t) {
        eCoefficient.y = 3f * startPoint.y;
        dCoefficient.y = 3f * (endPoint.y - startPoint.y) - eCoefficient.y;
        cCoefficient.y = 1f - eCoefficient.y - dCoefficient.y;

        return ((cCoefficient.y * t + dCoefficient.y) * t + eCoefficient.y) * t;
    }

    private float sampleCurveDerivativeX(float t) {
        // Uses the x coefficients left by the last sampleCurveX call. solveCurveX always samples x
        // before taking the derivative, so they match the current control points.
        return (3f * cCoefficient.x * t + 2f * dCoefficient.x) * t + eCoefficient.x;
    }

    // Newton's method, at most 13 iterations
    protected float solveCurveX(float x) {
        // The first guess for t is x itself. The loop stops once |x(t) − x| falls below 0.001, and
        // otherwise returns the last estimate after the final pass.
        double epsilon = 0.001;
        float t2 = x;

        float x2;

        for (int i = 1; i < 14; i++) {
            x2 = sampleCurveX(t2) - x;

            if (Math.abs(x2) < epsilon)
                break;

            // Newton step: moves t by the x error divided by the slope dx/dt.
            t2 = t2 - x2 / sampleCurveDerivativeX(t2);
        }

        return t2;
    }
}
