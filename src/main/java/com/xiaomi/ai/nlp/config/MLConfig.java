/*
 * Mutable settings bean for a model training run. It groups the sample lists, cross-validation,
 * stored-gradient memory, stopping threshold and regularization options. Defaults come from the
 * field initializers, and the sample lists stay null until set. The setters store values without
 * range checks, so readers see exactly what was assigned.
 */
package com.xiaomi.ai.nlp.config;

import java.util.List;

public class MLConfig {

    /**
     * 验证集
     */
    private List<String> testSamples;

    /**
     * 训练集
     */
    private List<String> trainSamples;

    /**
     * 是否打印更多信息
     */
    private boolean verbose = false;

    /**
     * 是否加偏置项
     */
    private boolean addBias = true;

    /**
     * 交叉验证折数
     */
    private int kfold = 5;

    /**
     * 限制内存消耗 保存的历史梯度个数
     */
    private int qnsize = 15;

    /**
     * 停止epoch的阈值
     */
    private double tolerance = 1e-4;

    /**
     * Defaults to L1 regularization with weight 0.01.
     */
    private RegularType regularType = RegularType.L1_REG;
    private double regularWeight = 1e-2;

    public int getKfold() {
        return kfold;
    }

    public int getQnsize() {
        return qnsize;
    }

    public RegularType getRegularType() {
        return regularType;
    }

    public double getRegularWeight() {
        return regularWeight;
    }

    /**
     * Returns the stored list reference as is, so changes made through it are seen by every holder
     * of this config.
     */
    public List<String> getTestSamples() {
        return testSamples;
    }

    public double getTolerance() {
        return tolerance;
    }

    public List<String> getTrainSamples() {
        return trainSamples;
    }

    public boolean isAddBias() {
        return addBias;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setAddBias(boolean addBias) {
        this.addBias = addBias;
    }

    public void setKfold(int kfold) {
        this.kfold = kfold;
    }

    public void setQnsize(int qnsize) {
        this.qnsize = qnsize;
    }

    public void setRegularType(RegularType regularType) {
        this.regularType = regularType;
    }

    public void setRegularWeight(double regularWeight) {
        this.regularWeight = regularWeight;
    }

    public void setTestSamples(List<String> testSamples) {
        this.testSamples = testSamples;
    }

    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    public void setTrainSamples(List<String> trainSamples) {
        this.trainSamples = trainSamples;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }
}
