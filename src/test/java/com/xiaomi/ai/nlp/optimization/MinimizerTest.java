package com.xiaomi.ai.nlp.optimization;

import static org.junit.Assert.assertEquals;

import com.xiaomi.ai.nlp.loss.DiffFunction;
import com.xiaomi.ai.nlp.loss.L1RegOwlDiffFunction;
import com.xiaomi.ai.nlp.loss.L2RegDiffFunction;

import org.junit.Test;

public class MinimizerTest {

    /** f(x) = sum_i a_i (x_i - c_i)^2 + x_0 x_1: convex, minimum where the gradient is zero. */
    static class Quadratic implements DiffFunction {
        final double[] a = {1.0, 3.0, 0.5};
        final double[] c = {2.0, -1.0, 0.2};

        @Override
        public double[] derivativeAt(double[] x) {
            double[] g = new double[3];
            for (int i = 0; i < 3; i++) {
                g[i] = 2 * a[i] * (x[i] - c[i]);
            }
            g[0] += x[1];
            g[1] += x[0];
            return g;
        }

        @Override
        public int domainDimension() {
            return 3;
        }

        @Override
        public double valueAt(double[] x) {
            double v = x[0] * x[1];
            for (int i = 0; i < 3; i++) {
                v += a[i] * (x[i] - c[i]) * (x[i] - c[i]);
            }
            return v;
        }
    }

    @Test
    public void quasiNewtonReachesTheMinimum() {
        QNMinimizer minimizer = new QNMinimizer(new NewtonDirection(5, 3), new LineSearch(3));
        double[] x = minimizer.minimize(new Quadratic(), 1e-12, new double[3], 100);
        // 2(x0-2) + x1 = 0 and 6(x1+1) + x0 = 0 give x0 = 30/11, x1 = -16/11.
        assertEquals(30.0 / 11, x[0], 1e-4);
        assertEquals(-16.0 / 11, x[1], 1e-4);
        assertEquals(0.2, x[2], 1e-4);
    }

    @Test
    public void l2PenaltyShrinksTheMinimum() {
        QNMinimizer minimizer = new QNMinimizer(new NewtonDirection(5, 3), new LineSearch(3));
        double[] x = minimizer.minimize(new L2RegDiffFunction(new Quadratic(), 0.5), 1e-12, new double[3], 100);
        // The third coordinate: 2*0.5*(x-0.2) + 2*0.5*x = 0 gives 0.1.
        assertEquals(0.1, x[2], 1e-4);
    }

    @Test
    public void owlqnSetsSmallWeightsToExactlyZero() {
        OWLQNMinimizer minimizer = new OWLQNMinimizer(new NewtonDirection(5, 3), new LineSearch(3));
        double[] x = minimizer.minimize(new L1RegOwlDiffFunction(new Quadratic(), 0.5), 1e-12, new double[3], 200);
        // The third coordinate's slope at zero is -0.2, smaller than the L1 weight: it stays at zero.
        assertEquals(0.0, x[2], 0.0);
        // The others satisfy 2(x0-2) + x1 + 0.5 = 0 and 6(x1+1) + x0 - 0.5 = 0.
        assertEquals(26.5 / 11, x[0], 1e-3);
        assertEquals(-14.5 / 11, x[1], 1e-3);
    }

    @Test(expected = IllegalArgumentException.class)
    public void owlqnRefusesAFunctionWithoutL1() {
        new OWLQNMinimizer(new NewtonDirection(5, 3), new LineSearch(3)).minimize(new Quadratic(), 1e-6, new double[3], 10);
    }
}
