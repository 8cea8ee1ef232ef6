/*
 * Scores how alike two strings or two string lists are, either by normalised Levenshtein edit
 * distance or by cosine similarity of element counts. Every method returns 0 for null or empty
 * input and 1.0 for equal input before doing any work. The string forms compare single chars and
 * the list forms compare whole elements with equals, so the same algorithm can run at either
 * granularity.
 */
package com.xiaomi.ai.nlp.contact.weixin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Similarity {

    /**
     * The distance is divided by the longer length, but any distance at or below threshold counts
     * as a full match. A threshold of 0 or less never triggers that shortcut, because equal
     * strings have already returned.
     */
    public static double calLevenshteinSim(String src, String dst, int threshold) {
        if (null == src || null == dst || src.isEmpty() || dst.isEmpty()) {
            return 0;
        }

        if (src.equals(dst)) {
            return 1.0;
        }

        int srcLen = src.length();
        int dstLen = dst.length();
        // matrix[i][j] holds the edit distance between the first i chars of src and the first j
        // chars of dst. Row and column 0 cost i or j deletions or insertions.
        int[][] matrix = new int[srcLen + 1][dstLen + 1];
        for (int i = 0; i <= srcLen; i++) {
            matrix[i][0] = i;
        }

        for (int j = 0; j <= dstLen; j++) {
            matrix[0][j] = j;
        }

        for (int i = 1; i <= srcLen; i++) {
            for (int j = 1; j <= dstLen; j++) {
                // Takes the cheapest of substitution (free when the chars match), deletion from
                // src and insertion into src.
                matrix[i][j] = Math.min(matrix[i - 1][j - 1] + (src.charAt(i - 1) == dst.charAt(j - 1) ? 0 : 1),
                        Math.min(matrix[i - 1][j] + 1,
                                matrix[i][j - 1] + 1));
            }
        }

        int editDist = matrix[srcLen][dstLen];
        if (editDist <= threshold) {
            return 1.0;
        }
        // "kitten" against "sitting" has distance 3, so with threshold 1 the result is 1 - 3/7 ≈
        // 0.571.
        return 1 - editDist * 1.0 / Math.max(srcLen, dstLen);
    }

    /**
     * Equal only when the lists have the same size and their elements are equal in order; two
     * nulls count as the same. equals is called on src's elements, so those elements must be
     * non-null.
     */
    private static boolean sameStringList(List<String> src, List<String> dst) {
        if (src == null && dst == null) {
            return true;
        }

        if ((src != null && dst == null) || (src == null && dst != null)) {
            return false;
        }

        if (src.size() != dst.size()) {
            return false;
        }

        for (int i = 0; i < src.size(); i++) {
            if (!src.get(i).equals(dst.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the same dynamic programme over list elements but has no threshold shortcut, e.g.
     * [a,b,c] against [a,b,d] gives 1 - 1/3 ≈ 0.667.
     */
    public static double calLevenshteinSim(List<String> src, List<String> dst) {
        if (null == src || null == dst || src.isEmpty() || dst.isEmpty()) {
            return 0;
        }

        if (sameStringList(src, dst)) {
            return 1.0;
        }

        int srcLen = src.size();
        int dstLen = dst.size();
        int[][] matrix = new int[srcLen + 1][dstLen + 1];
        for (int i = 0; i <= srcLen; i++) {
            matrix[i][0] = i;
        }

        for (int j = 0; j <= dstLen; j++) {
            matrix[0][j] = j;
        }

        for (int i = 1; i <= srcLen; i++) {
            for (int j = 1; j <= dstLen; j++) {
                matrix[i][j] = Math.min(matrix[i - 1][j - 1] + (src.get(i - 1).equals(dst.get(j - 1)) ? 0 : 1),
                        Math.min(matrix[i - 1][j] + 1,
                                matrix[i][j - 1] + 1));
            }
        }

        int editDist = matrix[srcLen][dstLen];
        return 1 - editDist * 1.0 / Math.max(srcLen, dstLen);
    }

    /**
     * Treats each string as a bag of chars and returns the cosine of the two count vectors. Order
     * is ignored, so "ab" and "ba" score 1.0.
     */
    public static double calCosSim(String src, String dst) {
        if (null == src || null == dst || src.isEmpty() || dst.isEmpty()) {
            return 0;
        }

        if (src.equals(dst)) {
            return 1.0;
        }

        Map<Character, Integer> srcVecMap = new HashMap<>();
        Map<Character, Integer> dstVecMap = new HashMap<>();
        Set<Character> unionSet = new HashSet<>();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            unionSet.add(c);
            if (srcVecMap.containsKey(c)) {
                srcVecMap.put(c, srcVecMap.get(c) + 1);
            } else {
                srcVecMap.put(c, 1);
            }
        }

        for (int i = 0; i < dst.length(); i++) {
            char c = dst.charAt(i);
            unionSet.add(c);
            if (dstVecMap.containsKey(c)) {
                dstVecMap.put(c, dstVecMap.get(c) + 1);
            } else {
                dstVecMap.put(c, 1);
            }
        }

        // The dot product and squared norms are summed over the union of chars; a char missing
        // from one side contributes 0.
        int dotProd = 0, srcMod = 0, dstMod = 0;
        for (char c : unionSet) {
            int srcCount = srcVecMap.containsKey(c) ? srcVecMap.get(c) : 0;
            int dstCount = dstVecMap.containsKey(c) ? dstVecMap.get(c) : 0;
            dotProd += srcCount * dstCount;
            srcMod += srcCount * srcCount;
            dstMod += dstCount * dstCount;
        }

        // Both inputs are non-empty here, so neither norm is zero. For example, "aab" against "ab"
        // gives a dot product of 2*1+1*1=3 and norms of 5 and 2, so the result is 3/sqrt(10) ≈
        // 0.949.
        return 1.0 * dotProd / Math.sqrt(srcMod * dstMod);
    }

    /**
     * Counts whole elements, so duplicates matter only in proportion: ["li","li"] against ["li"]
     * has counts 2 and 1 on one dimension, giving 2/sqrt(4*1) = 1.0.
     */
    public static double calCosSim(List<String> src, List<String> dst) {
        if (null == src || null == dst || src.isEmpty() || dst.isEmpty()) {
            return 0;
        }

        if (sameStringList(src, dst)) {
            return 1.0;
        }

        Map<String, Integer> srcVecMap = new HashMap<>();
        Map<String, Integer> dstVecMap = new HashMap<>();
        Set<String> unionSet = new HashSet<>();
        for (int i = 0; i < src.size(); i++) {
            String c = src.get(i);
            unionSet.add(c);
            if (srcVecMap.containsKey(c)) {
                srcVecMap.put(c, srcVecMap.get(c) + 1);
            } else {
                srcVecMap.put(c, 1);
            }
        }

        for (int i = 0; i < dst.size(); i++) {
            String c = dst.get(i);
            unionSet.add(c);
            if (dstVecMap.containsKey(c)) {
                dstVecMap.put(c, dstVecMap.get(c) + 1);
            } else {
                dstVecMap.put(c, 1);
            }
        }

        int dotProd = 0, srcMod = 0, dstMod = 0;
        for (String c : unionSet) {
            int srcCount = srcVecMap.containsKey(c) ? srcVecMap.get(c) : 0;
            int dstCount = dstVecMap.containsKey(c) ? dstVecMap.get(c) : 0;
            dotProd += srcCount * dstCount;
            srcMod += srcCount * srcCount;
            dstMod += dstCount * dstCount;
        }

        return 1.0 * dotProd / Math.sqrt(srcMod * dstMod);
    }

}
