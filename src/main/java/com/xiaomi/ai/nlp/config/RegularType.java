package com.xiaomi.ai.nlp.config;

/**
 * The penalty added to the training loss (loss.L1RegOwlDiffFunction, loss.L2RegDiffFunction).
 */
public enum RegularType {
    L1_REG,
    L2_REG
}
