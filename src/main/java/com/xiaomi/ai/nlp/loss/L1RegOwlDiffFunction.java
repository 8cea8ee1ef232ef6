/*
 * Wraps a base function with the L1 penalty l1Coef·Σ|x_i|. valueAt adds the penalty to the base
 * value. derivativeAt turns the base gradient into a per-coordinate pseudo-gradient that stays
 * defined where x_i is zero.
 */
package com.xiaomi.ai.nlp.loss;

import com.xiaomi.ai.nlp.utils.MLMath;

public class L1RegOwlDiffFunction extends RegularizedDiffFunction {

    public L1RegOwlDiffFunction(DiffFunction baseFunction, double l1Coef) {
        super(baseFunction, l1Coef, 0);
    }

    @Override
    public double[] derivativeAt(double[] x) {
        double[] baseDeriv = baseFunction.derivativeAt(x);
        // Results go into the shared derivative buffer, so each call overwrites the array returned
        // by the previous call.
        System.arraycopy(baseDeriv, 0, derivative, 0, baseDeriv.length);
        for (int i = 0; i < x.length; i++) {
            double sx = Math.signum(x[i]);
            double l1deriv = 0;
            double l1deriv2 = 0;
            // Away from zero, the penalty's slope is c·sign(x_i), and both tests below reduce to
            // returning g + c·sign(x_i).
            if (sx > 0 || sx < 0) {
                sx = l1Coef * sx;
                l1deriv = baseDeriv[i] + sx;
                l1deriv2 = l1deriv;
            } else {
                // At zero the penalty has no single slope, so both one-sided slopes are kept. For
                // example, g=0.5 and c=1 give −0.5 and 1.5; neither test passes, and the entry
                // becomes 0.
                l1deriv = baseDeriv[i] - l1Coef;
                l1deriv2 = baseDeriv[i] + l1Coef;
            }
            if (l1deriv > 0) {
                derivative[i] = l1deriv;
            } else if (l1deriv2 < 0) {
                derivative[i] = l1deriv2;
            } else {
                derivative[i] = 0;
            }
        }
        return derivative;
    }
    
    /**
     * Gives the base gradient without the penalty term.
     */
    public double[] lossDerivativeAt(double[] x) {
        return baseFunction.derivativeAt(x);
    }

    @Override
    public double valueAt(double[] x) {
        return baseFunction.valueAt(x) + l1Coef * MLMath.l1norm(x);
    }

}
