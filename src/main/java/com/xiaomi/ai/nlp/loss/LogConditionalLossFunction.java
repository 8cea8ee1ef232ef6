/*
 * Computes a softmax model's negative log-likelihood over a sample set, and its gradient, in
 * parallel. Weights form a flat array with one entry per (feature, label) pair at
 * fid*labelCount+label. derivativeAt splits the samples into slices, runs one SliceTask per slice
 * on the executor, and sums the per-slice losses and gradients. valueAt reuses that same pass. The
 * last point evaluated is cached, so asking for both value and gradient at one x costs one pass.
 */
package com.xiaomi.ai.nlp.loss;

import com.xiaomi.ai.nlp.data.Feature;
import com.xiaomi.ai.nlp.data.Sample;
import com.xiaomi.ai.nlp.data.Samples;
import com.xiaomi.ai.nlp.utils.LogUtil;
import com.xiaomi.ai.nlp.utils.MLMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class LogConditionalLossFunction implements DiffFunction {

    private int labelCount;
    private int featureCount;
    private int threadNum;
    private Samples samples;
    private int[] labelIds;
    /**
     * Copy of the x from the last completed pass. It is null until the first pass and is compared
     * by value to serve the cached loss and gradient.
     */
    private double[] lastPoint;
    private double loss;
    /**
     * Reused result array: callers get this same array each time, and a pass at a new x zeroes and
     * overwrites it.
     */
    private double[] gradient;
    private ExecutorService executor;

    @Override
    public double[] derivativeAt(double[] x) {
        if (x == null) {
            throw new IllegalArgumentException("x is null");
        }
        if (x.length != domainDimension()) {
            throw new IllegalArgumentException("x dimension invalid");
        }
        if (Arrays.equals(lastPoint,x)) {
            return gradient;
        }
        loss = 0;
        Arrays.fill(gradient,0);
        int size = samples.getSamples().size();
        // Each slice holds size/threadNum samples, and any remainder goes into one extra slice.
        // For example, 10 samples and 3 threads give [0,3), [3,6), [6,9), [9,10). With fewer
        // samples than threads, each slice holds one sample. With no samples, no task is made and
        // loss stays 0.
        int threadSampleNum = size;
        if (threadSampleNum < threadNum) {
            threadSampleNum = 1;
        } else {
            threadSampleNum = size / threadNum;
        }
        List<SliceTask> taskList = new ArrayList<SliceTask>();
        int index = 0;
        while (index < size) {
            int endIndex = index + threadSampleNum;
            if (endIndex > size) {
                endIndex = size;
            }
            SliceTask task = new SliceTask(x,samples.getSamples().subList(index, endIndex));
            taskList.add(task);
            index = endIndex;
        }
        try {
            // Each task fills its own gradientBuffer, so threads only read x and the sample list
            // together. The summing happens here, on the calling thread.
            List<Future<SliceResult>> ret = executor.invokeAll(taskList);
            for (Future<SliceResult> f : ret) {
                SliceResult r = f.get();
                MLMath.plusTo(gradient, 1.0, r.gradient, 1.0, gradient);
                loss += r.loss;
            }
        } catch (ExecutionException e) {
            throw new RuntimeException("derivative compute error: " + LogUtil.getError(e));
        } catch (InterruptedException e) {
            throw new RuntimeException("derivative compute error: " + LogUtil.getError(e));
        }
        // The cache is updated only after every slice succeeds, and x is copied. Changing the
        // caller's array in place therefore still forces a fresh pass.
        if (lastPoint == null) {
            lastPoint = new double[x.length];
        }
        System.arraycopy(x, 0, lastPoint, 0, x.length);
        return gradient;
    }
    
    // adds the sample's gradient to resultGradient and returns its negative log-likelihood
    private double computeSampleLoss(double[] x,double[] resultGradient,Sample s) {
        double[] prob = MLMath.softmax(x, s.features().features(), labelIds);
        int label = s.label();
        List<Feature> list = s.features().features();
        // For weight (f, k) the gradient of −log p(label) is fval·(p(k) − [k is the true label]).
        // This loop adds the minus term, and the next loop adds the probability terms.
        for (Feature f : list) {
            resultGradient[f.fid()*labelCount+label] -= f.fval(); 
        }
        for (int dim : labelIds) {
            for (Feature f : list) {
                resultGradient[f.fid()*labelCount+dim] += prob[dim]*f.fval(); 
            }
        }
        
        // Math.log(0) is negative infinity, so a true label with probability 0 gives an infinite
        // loss.
        double x0 = -Math.log(prob[label]);
        return x0;
    }

    @Override
    public int domainDimension() {
        return featureCount * labelCount;
    }
    
    /**
     * Replaces the pool that later derivativeAt calls submit their slices to.
     */
    public void setExecutorService(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public double valueAt(double[] x) {
        if (Arrays.equals(lastPoint,x)) {
            return loss;
        }
        derivativeAt(x);
        return loss;
    }

    public LogConditionalLossFunction(Samples samples, int threadNum) {
        // threadNum sets both the pool size and the slice size used in derivativeAt.
        if (threadNum < 1) {
            throw new IllegalArgumentException("invalid thread num: " + threadNum);
        }
        this.labelCount = samples.getLabelIndex().size();
        this.featureCount = samples.getFeatureIndex().size();
        this.samples = samples;
        this.labelIds = new int[labelCount];
        int index = 0;
        for (int i : samples.getLabelIndex().getKeyToIndex().values()) {
            labelIds[index] = i;
            index++;
        }
        // lastPoint stays null until the first computation
        this.gradient = new double[featureCount * labelCount];
        this.threadNum = threadNum;
        // Daemon threads keep this pool from holding the JVM open once the other threads end.
        this.executor = Executors.newFixedThreadPool(threadNum, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = Executors.defaultThreadFactory().newThread(r);
                t.setDaemon(true);
                return t;
            }
        });
    }

    final class SliceTask implements Callable<SliceResult> {
        
        final double[] x;
        final List<Sample> slice;
        final double[] gradientBuffer;
        
        /**
         * The buffer starts at zero and belongs to this task only. x is shared with the other
         * tasks, not copied.
         */
        SliceTask(double[] x, List<Sample> slice) {
            this.x = x;
            this.slice = slice;
            this.gradientBuffer = new double[x.length];
        }
        
        public SliceResult call() {
            double loss = 0;
            for (Sample s : slice) {
                loss += computeSampleLoss(x,gradientBuffer,s);
            }
            return new SliceResult(loss,gradientBuffer);
        }
    }
    
    final class SliceResult {

        final double loss;
        final double[] gradient;

        SliceResult(double loss, double[] gradient) {
            this.loss = loss;
            this.gradient = gradient;
        }
    }

}
