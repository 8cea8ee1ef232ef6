package com.xiaomi.ai.nlp.lm.data;

import com.xiaomi.ai.nlp.lm.util.Pair;

/**
 * One n-gram of a loaded model: its text, log10 probability and log10 back-off weight. Ordered by
 * the n-gram text, the order of the model's double-array trie ids.
 */
public class NgramInfo implements Comparable<NgramInfo> {
    private final String ngram;
    private final Pair<Float, Float> logProb;
    private final float logBow;

    public NgramInfo(String ngram, Pair<Float, Float> logProb, float logBow) {
        this.ngram = ngram;
        this.logProb = logProb;
        this.logBow = logBow;
    }

    public String getNgram() {
        return ngram;
    }

    public Pair<Float, Float> getLogProb() {
        return logProb;
    }

    public float getLogBow() {
        return logBow;
    }

    @Override
    public int compareTo(NgramInfo o) {
        return ngram.compareTo(o.ngram);
    }
}
