/*
 * Backtracking line search. It starts from a full step along the given direction and shrinks the
 * step by backtrackRatio until the function value passes an Armijo sufficient-decrease test. For
 * OWL-QN it can also project each candidate into the sign pattern of the current point.
 */
package com.xiaomi.ai.nlp.optimization;

import com.xiaomi.ai.nlp.loss.DiffFunction;
import com.xiaomi.ai.nlp.utils.MLMath;

import java.util.Arrays;

public class LineSearch {

    private final double backtrackRatio;
    private final double armijoC;

    /**
     * Reused output buffer. nextX returns it directly, so each call overwrites the point returned
     * by the previous call.
     */
    private double[] nextPoint;

    public LineSearch(int dimension) {
        this(dimension, 0.1, 0.01);
    }

    public LineSearch(int dimension, double backtrackRatio, double armijoC) {
        this.backtrackRatio = backtrackRatio;
        this.armijoC = armijoC;
        nextPoint = new double[dimension];
    }

    /* if sign of candidate[i] differs from the sign of point[i]
    * (or, where point[i] is zero, from the sign of -gradient[i]),
    * set candidate[i] to zero.
    */
    private void alignSigns(double[] point, double[] gradient, double[] direction) {
        for (int i = 0; i < direction.length; ++i) {
            // The two comparisons treat both signed zeros, and NaN, as zero, which falls back to
            // the negated gradient entry.
            double sign = point[i] > 0.0 || point[i] < 0.0 ? point[i] : -gradient[i];
            if (Math.signum(direction[i]) != Math.signum(sign)) {
                direction[i] = 0.0;
            }
        }
    }

    double getBacktrackRatio() {
        return backtrackRatio;
    }

    double getArmijoC() {
        return armijoC;
    }

    public double[] nextX(double[] currentX, double[] direction, DiffFunction function, boolean owlqn) {
        Arrays.fill(nextPoint, 0.0);
        // initial step length
        double stepLen = 1.0;
        double currentPhi = function.valueAt(currentX);
        double[] negGrad = function.derivativeAt(currentX);
        double condition = armijoC * MLMath.dotProd(negGrad, direction);

        // currently, max try times is 10
        int tryTimes = 0;
        // With the default ratio 0.1, the steps tried are 1, 0.1, 0.01 and so on down to 1e-9. If
        // none passes, the last candidate is returned anyway.
        while (tryTimes < 10) {
            MLMath.plusTo(currentX, 1.0, direction, stepLen, nextPoint);
            if (owlqn) {
                alignSigns(currentX, negGrad, nextPoint);
            }
            double rightSide = currentPhi + stepLen * condition;
            // Double.compare ranks NaN above every value, so a NaN function value never passes the
            // test.
            if (Double.compare(function.valueAt(nextPoint), rightSide) <= 0) {
                break;
            }
            stepLen *= backtrackRatio;
            ++ tryTimes;
        }

        return nextPoint;
    }

}
