package com.xiaomi.ai.nlp.lm.core;

/**
 * Smoothing of a trained model; training uses Katz back-off (smooth.KatzBackoff).
 */
public enum SmoothType {
    KATZ_BACKOFF
}
