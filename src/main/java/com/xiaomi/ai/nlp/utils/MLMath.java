/*
 * Static numeric helpers over double arrays: argmax, dot product, L1 norm, numerically stable
 * log-sum-exp, weighted element-wise sums and scaling, and a softmax. The softmax scores labels
 * from sparse features and normalizes them through logSumExp. All methods are stateless.
 */
package com.xiaomi.ai.nlp.utils;

import com.xiaomi.ai.nlp.data.Feature;

import java.util.List;

public class MLMath {
    public static int argmax(double[] x) {
        if (null == x || x.length == 0) {
            throw new IllegalArgumentException("Vector x is null or empty");
        }
        int index = 0;
        // The strict less-than keeps the first position on ties.
        for (int i = 1; i < x.length; ++i)
            if (x[index] < x[i]) index = i;
        return index;
    }

    public static double dotProd(double[] x, double[] y) {
        if (x == null || y == null) {
            throw new IllegalArgumentException("dotProd has null input vector");
        } else if (x.length != y.length) {
            throw new IllegalArgumentException("dotProd's input vector size isn't equal");
        }
        double value = 0;
        for (int i = 0; i < x.length; ++i)
            value += x[i] * y[i];
        return value;
    }

    public static double l1norm(double[] vector) {
        if (vector == null)
            throw new IllegalArgumentException("vector v is null");
        double norm = 0;
        for (int i = 0; i < vector.length; i++) {
            norm += Math.abs(vector[i]);
        }
        return norm;
    }

    /**
     * Computes log(sum exp(x_i)) as M + log(1 + sum over other i of exp(x_i - M)) with M the
     * maximum, so no exponent overflows; for x = {0, 0} this gives 0 + log 2 ≈ 0.693. An empty
     * array fails at x[0].
     */
    public static double logSumExp(final double[] x) {
        double M_max = x[0];
        int max_idx = 0;
        for (int i = 1; i < x.length; ++i) {
            if (M_max < x[i]) {
                M_max = x[i];
                max_idx = i;
            }
        }
        double log_exp_sum_diff = 0;
        // Terms more than 30 below the maximum are skipped, since exp(-30) is about 9e-14 and adds
        // almost nothing.
        double TolValue = M_max -30;
        boolean flag = false;
        for (int i = 0; i < x.length; ++i) {
            // ignore the max value and the one that is too smaller than M_max
            if (i != max_idx && x[i] > TolValue) {
                log_exp_sum_diff += Math.exp(x[i] - M_max);
                flag = true;
            }
        }
        // With a single element, or all others under the tolerance, the result is exactly the
        // maximum.
        if(flag)
            return M_max + Math.log( 1 + log_exp_sum_diff);
        else
            return M_max;
    }

    public static void plusTo(double[] x, double xWeight,
                              double[] y, double yWeight,
                              double[] z) {
        if (x == null || y == null || z == null) {
            throw new IllegalArgumentException("plusTo has null input vector");
        } else if (x.length != y.length || x.length != z.length) {
            throw new IllegalArgumentException("plusTo's input vector size isn't equal");
        }
        // Each element is read before it is written, so z may be the same array as x or y.
        for (int i = 0; i < x.length; ++i) {
            z[i] = x[i] * xWeight + y[i] * yWeight;
        }
    }

    /**
     * Weights are laid out feature-major, index fid * labelCount + label; with 3 labels, feature 2
     * and label 1 read weight[7]. Label values index expWT directly, so they must lie in
     * 0..labArrs.length-1.
     */
    public static double[] softmax(double[] weight, List<Feature> feats, int[] labArrs)
    {
        double[] expWT =new double[labArrs.length];
        for(int curL : labArrs) {
            for(Feature feat : feats){
                double tmp = weight[feat.fid() * labArrs.length + curL] * feat.fval();
                expWT[curL] += tmp;
            }
        }
        double logZ = MLMath.logSumExp(expWT);
        // Subtracting logZ before exponentiating makes the outputs sum to 1 without overflow.
        for(int curL=0; curL < labArrs.length; curL++) {
            expWT[curL] = Math.exp(expWT[curL] - logZ);
        }
        return expWT;
    }

    public static void transformTo(double[] x, double xWeight,
                                   double[] z) {
        if (x == null || z == null) {
            throw new IllegalArgumentException("transformTo has null input vector");
        } else if (x.length != z.length) {
            throw new IllegalArgumentException("transformTo's input vector size isn't equal");
        }
        // z may be the same array as x for in-place scaling.
        for (int i = 0; i < x.length; ++i) {
            z[i] = x[i] * xWeight;
        }
    }
}
