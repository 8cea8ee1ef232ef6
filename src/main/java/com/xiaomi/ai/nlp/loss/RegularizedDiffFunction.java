/*
 * Base for penalty wrappers around another DiffFunction. It holds the base function, the L1 and L2
 * coefficients, and a derivative buffer that subclasses fill and return.
 */
package com.xiaomi.ai.nlp.loss;

public abstract class RegularizedDiffFunction implements DiffFunction{
	
	double l1Coef;
	double l2Coef;
	double[] derivative;
	DiffFunction baseFunction;

	RegularizedDiffFunction(DiffFunction baseFunction, double l1Coef, double l2Coef) {
		this.baseFunction = baseFunction;
		this.l1Coef = l1Coef;
		this.l2Coef = l2Coef;
		// Sized once from the base dimension and reused on every derivativeAt call.
		this.derivative = new double[baseFunction.domainDimension()];
	}

	public abstract double[] derivativeAt(double[] x);

	public int domainDimension() {
		return baseFunction.domainDimension();
	}
	
	public abstract double valueAt(double[] x);
}
