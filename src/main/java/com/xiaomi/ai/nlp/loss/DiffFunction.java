/*
 * Contract for a differentiable function of a real vector: its value, gradient and dimension.
 */
package com.xiaomi.ai.nlp.loss;

public interface DiffFunction {

    public abstract double[] derivativeAt(double[] x);
    public abstract int domainDimension();
    public abstract double valueAt(double[] x);

}
