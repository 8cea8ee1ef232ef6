/*
 * Common contract for iterative minimizers of a differentiable function.
 */
package com.xiaomi.ai.nlp.optimization;

import com.xiaomi.ai.nlp.loss.DiffFunction;

interface Miniminizer {
    public double[] minimize(DiffFunction function, double eps, double[] initialPoint, int numIters);
}
