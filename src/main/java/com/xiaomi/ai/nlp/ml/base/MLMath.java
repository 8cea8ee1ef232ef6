/*
 * Static helpers on double arrays: argmax, dot product, L1 norm, log-sum-exp, and a scaled sum or
 * scaling written into a result array.
 */
package com.xiaomi.ai.nlp.ml.base;

public class MLMath
{
  public static int argmax(double[] x)
  {
    if ((x == null) || (x.length == 0))
      throw new IllegalArgumentException("Vector x is null or empty");
    int argMaxIndex = 0;
    for (int i = 1; i < x.length; i++) {
      // The strict comparison keeps the first index on ties, so [1, 3, 3] gives 1.
      if (x[argMaxIndex] < x[i])
        argMaxIndex = i;
    }
    return argMaxIndex;
  }

  public static double dotProd(double[] x, double[] y)
  {
    if ((x == null) || (y == null))
      throw new IllegalArgumentException("dotProd has null input vector");
    if (x.length != y.length)
      throw new IllegalArgumentException("dotProd's input vector size isn't equal");
    double ret = 0.0D;
    for (int i = 0; i < x.length; i++) {
      ret += x[i] * y[i];
    }
    return ret;
  }

  public static double l1norm(double[] x)
  {
    if (x == null) {
      throw new IllegalArgumentException("vector v is null");
    }
    double ret = 0.0D;
    for (int i = 0; i < x.length; i++) {
      ret += Math.abs(x[i]);
    }
    return ret;
  }

  public static double logSumExp(double[] x) {
    int maxIndex = 0;
    // An empty array fails here with ArrayIndexOutOfBoundsException.
    double max = x[0];
    for (int i = 1; i < x.length; i++) {
      if (max < x[i]) {
        max = x[maxIndex = i];
      }
    }
    // Subtracting max before exp avoids overflow. Terms more than 30 below max would add less than
    // exp(-30) each, so they are skipped. Example: [2, 2] gives sum 1 + 1, so the result is 2 + ln
    // 2. If every other term is skipped, the result is exactly max.
    double threshold = max - 30.0D;
    boolean nonneg = false;
    double sum = 0.0D;
    for (int j = 0; j < x.length; j++) {
      if ((j != maxIndex) && (x[j] > threshold)) {
        nonneg = true;
        sum += Math.exp(x[j] - max);
      }
    }
    if (nonneg) {
      sum += 1.0D;
      return max + Math.log(sum);
    }
    return max;
  }

  public static void plusTo(double[] x, double xCoeff, double[] y, double yCoeff, double[] result)
  {
    if ((x == null) || (y == null) || (result == null))
    {
      throw new IllegalArgumentException("plusTo has null input vector");
    }
    if ((x.length != y.length) || (x.length != result.length))
    {
      throw new IllegalArgumentException("plusTo's input vector size isn't equal");
    }

    // Each entry is read before it is written, so result may be the same array as x or y.
    for (int i = 0; i < x.length; i++)
      result[i] = (x[i] * xCoeff + y[i] * yCoeff);
  }

  public static void transformTo(double[] x, double coeff, double[] result)
  {
    if ((x == null) || (result == null))
    {
      throw new IllegalArgumentException("transformTo has null input vector");
    }
    if (x.length != result.length)
    {
      throw new IllegalArgumentException("transformTo's input vector size isn't equal");
    }

    // result may be x itself, which scales the array in place.
    for (int i = 0; i < x.length; i++)
      result[i] = (x[i] * coeff);
  }
}
