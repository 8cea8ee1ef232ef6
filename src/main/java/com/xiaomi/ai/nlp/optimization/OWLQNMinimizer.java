/*
 * Runs an OWL-QN minimization of an L1RegOwlDiffFunction. Each iteration negates the derivativeAt
 * value and turns it into a quasi-Newton direction. It then zeroes direction entries whose sign
 * disagrees with that value and runs the sign-projecting line search. The history is updated from
 * the step and from the change in lossDerivativeAt. Iteration stops after numIters rounds, or once
 * a step lowers the value by no more than eps, and the last accepted point is returned.
 */
package com.xiaomi.ai.nlp.optimization;

import com.xiaomi.ai.nlp.loss.DiffFunction;
import com.xiaomi.ai.nlp.loss.L1RegOwlDiffFunction;
import com.xiaomi.ai.nlp.utils.MLMath;

public class OWLQNMinimizer implements Miniminizer {

    private NewtonDirection newtonDirection;
    private LineSearch lineSearch;

    public OWLQNMinimizer(NewtonDirection newtonDirection, LineSearch lineSearch) {
        if (newtonDirection == null) {
            throw new IllegalArgumentException("newton direction is null");
        }

        if (lineSearch == null) {
            throw new IllegalArgumentException("line search is null");
        }

        this.newtonDirection = newtonDirection;
        this.lineSearch = lineSearch;
    }

    private void alignSigns(double[] negGradient, double[] direction) {
        for (int i = 0; i < direction.length; ++i) {
            // A nonzero entry facing a zero negated-gradient entry is also cleared, since signum
            // returns 0 there.
            if (Math.signum(direction[i]) != Math.signum(negGradient[i])) {
                direction[i] = 0.0;
            }
        }
    }

    @Override
    public double[] minimize(DiffFunction function, double eps, double[] initial, int numIters) {
        if (function == null) {
            throw  new IllegalArgumentException("diff function is null");
        }

        if (!(function instanceof L1RegOwlDiffFunction)) {
            throw new IllegalArgumentException("diff function type is not L1RegOwlDiffFunction");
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
        L1RegOwlDiffFunction owlFunction = (L1RegOwlDiffFunction) function;

        System.arraycopy(initial, 0, currentX, 0, initial.length);

        int iter = 0;
        // The post-increment limits the loop to numIters runs, and iter counts from 1 in the log
        // line.
        while (iter++ < numIters) {
            // Copies: the functions reuse the arrays they return, and the line search calls them again.
            double[] negativeGradient = function.derivativeAt(currentX).clone();
            MLMath.transformTo(negativeGradient, -1.0, negativeGradient);
            double previousFunValue = function.valueAt(currentX);
            double[] pseudoGradient = owlFunction.lossDerivativeAt(currentX).clone();

            double[] newtonDirection = this.newtonDirection.computeDirection(negativeGradient);
            alignSigns(negativeGradient, newtonDirection);

            double[] nextX = this.lineSearch.nextX(currentX, newtonDirection, function, true);
            double nextFunValue = function.valueAt(nextX);
            // Example: previous 10.0, next 9.9995 and eps 0.001 give 10.0005 > 10.0, so the loop
            // ends and currentX keeps the earlier point.
            if (nextFunValue + eps > previousFunValue) {
                break;
            }
            // The curvature pair y comes from lossDerivativeAt, not derivativeAt. sk1 and yk1 are
            // reused buffers whose values updateSYRho copies.
            double[] newPseudoGradient = owlFunction.lossDerivativeAt(nextX);
            MLMath.plusTo(nextX, 1.0, currentX, -1.0, sk1);
            MLMath.plusTo(newPseudoGradient, 1.0, pseudoGradient, -1.0, yk1);
            this.newtonDirection.updateSYRho(sk1, yk1);
            // nextX is the line search's own buffer, so its values are copied rather than kept.
            System.arraycopy(nextX, 0, currentX, 0, dimension);

            System.out.println("iter: " + iter + " " + "loss: " + nextFunValue);
        }

        return currentX;
    }


}
