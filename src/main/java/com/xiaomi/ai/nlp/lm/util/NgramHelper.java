/*
 * Converts between token lists and space-joined n-gram strings: extract slides a fixed window over
 * a token list, and the other helpers split, count or trim the tokens of one n-gram string, all on
 * Constant.WORD_SEPARATOR.
 */
package com.xiaomi.ai.nlp.lm.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NgramHelper {
    /**
     * Joins the tokens in the half-open range [start, end), with one separator between tokens and
     * none at either end.
     */
    private static String joinTokens(List<String> tokens, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; ++i) {
            sb.append((i > start ? Constant.WORD_SEPARATOR : "") + tokens.get(i));
        }
        return sb.toString();
    }

    public static List<String> extract(List<String> tokens, int ngram) {
        List<String> results = new ArrayList<>();
        // The window stops at the end of the list, so [a, b, c] with ngram 2 gives "a b" and "b
        // c"; a list with fewer tokens than ngram gives an empty list.
        for (int start = 0; start < tokens.size() - ngram + 1; ++start) {
            results.add(joinTokens(tokens, start, start + ngram));
        }
        return results;
    }

    // given an ngram return its number of tokens
    public static int getNgramLength(String str) {
        if (str == null || str.isEmpty()) {
            throw new IllegalArgumentException("str is null or empty.");
        }

        // split drops trailing empty strings, so a trailing space is not counted, but a leading or
        // doubled space adds an empty token.
        String[] tokens = str.split(Constant.WORD_SEPARATOR);
        return tokens.length;
    }

    public static List<String> splitNgrams(String ngram) {
        if (ngram == null || ngram.isEmpty()) {
            throw new IllegalArgumentException("str is null or empty.");
        }

        return new ArrayList<>(Arrays.asList(ngram.split(Constant.WORD_SEPARATOR)));
    }

    // strip the first token: 1 2 3 => 2 3
    public static String stripHeadGram(String ngram) {
        String[] tokens = ngram.split(Constant.WORD_SEPARATOR);
        if (tokens.length < 2) {
            throw new IllegalArgumentException("ngram number must be greater than 2.");
        }
        // Cuts off the first token and its separator by their combined length; a string with fewer
        // than two tokens throws.
        return ngram.substring((tokens[0] + Constant.WORD_SEPARATOR).length());
    }

    // strip the last token: 1 2 3 => 1 2
    public static String stripLastToken(String ngram) {
        String[] tokens = ngram.split(Constant.WORD_SEPARATOR);
        if (ngram.split(Constant.WORD_SEPARATOR).length < 2) {
            throw new IllegalArgumentException("ngram number must be greater than 2.");
        }
        String tail = Constant.WORD_SEPARATOR + tokens[tokens.length - 1];
        // Cuts the separator and the last token off the end: for "1 2 3" the tail is " 3", of
        // length 2, which leaves "1 2".
        return ngram.substring(0, ngram.length() - tail.length());
    }
}
