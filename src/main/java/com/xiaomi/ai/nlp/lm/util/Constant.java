/*
 * Holds shared constants; WORD_SEPARATOR, a single space, is the delimiter NgramHelper uses to
 * split n-gram strings into tokens and to join tokens back.
 */
package com.xiaomi.ai.nlp.lm.util;

public class Constant {
    public static final String WORD_SEPARATOR = " ";
    public static final int MISSING_LOG_PROB = -1000;
    public static final double MIN_LOG_PROB = -40;

    public static final String UNK_TOKEN = "<unk>";
    public static final String BOS_TOKEN = "<s>";
    public static final String EOS_TOKEN = "</s>";

    public static final int MAX_DIGIT_VALUE = 9;
    public static final int DEFAULT_ORDER = 7;
    public static final double PROB_EPSILON = new Double("3e-06");
}
