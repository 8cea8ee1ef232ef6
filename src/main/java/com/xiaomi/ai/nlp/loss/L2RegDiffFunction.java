/*
 * Wraps a base function with the penalty l2Coef·x·x, adding it to the base value and adding its
 * gradient 2·l2Coef·x to the base gradient.
 */
package com.xiaomi.ai.nlp.loss;

import com.xiaomi.ai.nlp.utils.MLMath;

public class L2RegDiffFunction extends RegularizedDiffFunction {

    public L2RegDiffFunction(DiffFunction baseFunction, double l2Coef) {
        super(baseFunction, 0, l2Coef);
    }

    @Override
    public double[] derivativeAt(double[] x) {
        double[] baseDeriv = baseFunction.derivativeAt(x);
        System.arraycopy(baseDeriv, 0, derivative, 0, baseDeriv.length);
        // Writes into the shared derivative buffer, so the array from the previous call is
        // overwritten.
        MLMath.plusTo(derivative, 1.0, x, 2.0 * l2Coef, derivative);
        return derivative;
    }
    
    @Override
    public double valueAt(double[] x) {
        return baseFunction.valueAt(x) + l2Coef * MLMath.dotProd(x, x);
    }

}
