/*
 * Holds the limited-memory history that approximates an inverse Hessian and applies it to a
 * vector. The minimizer calls computeDirection with the negated gradient to get a search
 * direction. After each step it calls updateSYRho with the step s and the gradient change y, and
 * slot 0 always holds the newest pair. Until the first update historyCount is 0, so the direction
 * is just the input times a scale of 1.
 */
package com.xiaomi.ai.nlp.optimization;

import com.xiaomi.ai.nlp.utils.MLMath;

/**
 *     using limited bfgs algorithm to estimate H^{-1} * g, H^{-1} is the inverse
 *     of hessian, g is gradient.
 */
public class NewtonDirection {

    private final int dimension;
    private final int memorySize;
    private int historyCount;

    // memory buffers
    // k represent the kth guess for parameter W
    private double[][] sHistory;
    private double[][] yHistory;
    /**
     * rho[i] is 1 over y·s for history pair i. alpha stores the first loop's coefficients for use
     * in the second loop.
     */
    private double[] rho;
    private double[] alpha;

    private double scale;
    private double beta;
    private double[] direction;

    public NewtonDirection(int memorySize, int dimension) {
        this.memorySize = memorySize;
        this.sHistory = new double[memorySize][];
        this.yHistory = new double[memorySize][];
        this.rho = new double[memorySize];
        this.alpha = new double[memorySize];
        this.dimension = dimension;

        for (int i = 0; i < this.memorySize; ++i) {
            this.sHistory[i] = new double[dimension];
            this.yHistory[i] = new double[dimension];
        }

        this.direction = new double[dimension];
        this.beta = 0.0;
        this.scale = 1.0;
        this.historyCount = 0;
    }

    int getDimension() {
        return dimension;
    }

    double[][] getSHistory() {
        return sHistory;
    }

    double[][] getYHistory() {
        return yHistory;
    }

    double[] getRho() {
        return rho;
    }

    double getScale() {
        return scale;
    }

    int getHistoryCount() {
        return historyCount;
    }

    public double[] computeDirection(double[] negativeGradient) {
        if (negativeGradient == null) {
            throw new IllegalArgumentException("function's negative gradient is null");
        }
        if (negativeGradient.length != dimension) {
            throw new IllegalArgumentException("function's negative gradient dimension isn't valid");
        }

        // Works on a copy in the shared direction buffer, which is returned to the caller and
        // overwritten by the next call.
        System.arraycopy(negativeGradient, 0, direction, 0, dimension);

        // The first loop of the two-loop recursion runs from newest to oldest and subtracts alpha
        // times y at each pair.
        for (int i = 0; i < historyCount; ++i) {
            alpha[i] = rho[i] * MLMath.dotProd(sHistory[i], direction);
            MLMath.plusTo(direction, 1.0, yHistory[i], -alpha[i], direction);
        }

        MLMath.transformTo(direction, scale, direction);

        // The second loop runs from oldest to newest and adds (alpha minus beta) times s at each
        // pair.
        for (int i = historyCount - 1; i >= 0; --i) {
            beta = rho[i] * MLMath.dotProd(yHistory[i], direction);
            MLMath.plusTo(direction, 1.0, sHistory[i], alpha[i] - beta, direction);
        }

        return direction;
    }

    public void updateSYRho(double[] sk, double[] yk) {
        if (sk == null || yk == null) {
            throw new IllegalArgumentException("input params sk1 or yk1 is null");
        }
        if (sk.length != dimension || yk.length != dimension) {
            throw new IllegalArgumentException("input params sk1 or yk1 dimension is invalid");
        }

        // shift history by one, from the oldest entry down so nothing is overwritten
        for (int i = memorySize - 1; i > 0; --i) {
            System.arraycopy(sHistory[i - 1], 0, sHistory[i], 0, dimension);
        }
        for (int i = memorySize - 1; i > 0; --i) {
            System.arraycopy(yHistory[i - 1], 0, yHistory[i], 0, dimension);
        }
        // rho shifts in a single arraycopy. When source and destination overlap, arraycopy copies
        // as if through a temporary array.
        System.arraycopy(rho, 0, rho, 1, memorySize - 1);

        System.arraycopy(sk, 0, sHistory[0], 0, dimension);
        System.arraycopy(yk, 0, yHistory[0], 0, dimension);
        // A y·s of zero makes rho infinite, because double division does not throw.
        rho[0] = 1 / MLMath.dotProd(yHistory[0], sHistory[0]);
        // Initial inverse-Hessian scaling s·y / y·y, taken from the newest pair.
        scale = MLMath.dotProd(yHistory[0], sHistory[0]) / MLMath.dotProd(yHistory[0], yHistory[0]);
        // Once memorySize updates have been made, the oldest pair falls off the end and the count
        // stays at memorySize.
        historyCount = Math.min(historyCount + 1, memorySize);
    }

}
