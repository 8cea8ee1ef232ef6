/*
 * Runs plain limited-memory quasi-Newton minimization. Each round turns the negated gradient into
 * a direction, backtracks along it without sign projection, and records the step and the gradient
 * change. It stops after numIters rounds or when a step improves the value by no more than eps,
 * and returns the last accepted point.
 */
package com.xiaomi.ai.nlp.optimization;

import com.xiaomi.ai.nlp.loss.DiffFunction;
import com.xiaomi.ai.nlp.utils.MLMath;

public class QNMinimizer implements Miniminizer {

    private NewtonDirection newtonDirection;
    private LineSearch lineSearch;

    public QNMinimizer(NewtonDirection newtonDirection, LineSearch lineSearch) {
        if (newtonDirection == null) {
            throw new IllegalArgumentException("newton direction is null");
        }

        if (lineSearch == null) {
            throw new IllegalArgumentException("line search is null");
        }

        this.newtonDirection = newtonDirection;
        this.lineSearch = lineSearch;
    }

    @Override
    public double[] minimize(DiffFunction function, double eps, double[] initial, int numIters) {
        if (function == null) {
            throw  new IllegalArgumentException("diff function is null");
        }

        if (initial == null) {
            throw new IllegalArgumentException("initial point is null");
        }

        if (initial.length != newtonDirection.getDimension()) {
            throw new IllegalArgumentException("initial point dimension isn't equal to newton direction dimension");
        }

        int dimension = initial.length;
        double[] currentX = new double[dimension];
        double[] sk1 = new double[dimension];
        double[] yk1 = new double[dimension];

        System.arraycopy(initial, 0, currentX, 0, initial.length);

        int iter = 0;
        // iter counts from 1 in the log line and limits the loop to numIters rounds.
        while (iter++ < numIters) {
            // A copy: the functions reuse the array they return, and it is read again after the
            // next derivativeAt call. Negated, it is the descent input computeDirection expects.
            double[] negativeGradient = function.derivativeAt(currentX).clone();
            MLMath.transformTo(negativeGradient, -1.0, negativeGradient);
            double previousFunValue = function.valueAt(currentX);

            double[] newtonDirection = this.newtonDirection.computeDirection(negativeGradient);

            double[] nextX = this.lineSearch.nextX(currentX, newtonDirection, function, false);
            double nextFunValue = function.valueAt(nextX);
            // A step that gains less than eps is discarded, and currentX still holds the point
            // from before it.
            if (nextFunValue + eps > previousFunValue) {
                break;
            }
            double[] nextGradient = function.derivativeAt(nextX);
            MLMath.plusTo(nextX, 1.0, currentX, -1.0, sk1);
            // negativeGradient holds minus the old gradient, so adding it gives y = new gradient
            // minus old gradient. For example, gradients of 3 then 1 give y = -2.
            MLMath.plusTo(nextGradient, 1.0, negativeGradient, 1.0, yk1);
            this.newtonDirection.updateSYRho(sk1, yk1);
            // Copied because nextX is the line search's reusable buffer.
            System.arraycopy(nextX, 0, currentX, 0, dimension);

            System.out.println("iter: " + iter + " " + "loss: " + nextFunValue);
        }

        return currentX;
    }


}
