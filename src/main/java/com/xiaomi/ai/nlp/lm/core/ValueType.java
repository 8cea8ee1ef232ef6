package com.xiaomi.ai.nlp.lm.core;

/**
 * Which value of a back-off tree node (lm.data.Trie) an insert sets.
 */
public enum ValueType {
    /** log10 probability of the n-gram. */
    LOGPROB,
    /** log10 back-off weight of the n-gram as a context. */
    LOGBOW
}
