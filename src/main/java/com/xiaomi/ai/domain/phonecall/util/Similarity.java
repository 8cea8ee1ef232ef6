/*
 * Computes similarity scores between strings (per character) and between token lists (per
 * element): cosine over count vectors and normalized Levenshtein edit distance. Every method
 * returns 0.0 for null or empty input and 1.0 for equal input. The string edit-distance version
 * also treats any distance up to a caller-given threshold as a full match.
 */
package com.xiaomi.ai.domain.phonecall.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Similarity {
    /**
     * Builds character-count vectors and takes their cosine, so character order is ignored and
     * "ab" vs "ba" scores 1.0. Example: "aab" vs "ab" gives counts {a:2,b:1} and {a:1,b:1}, so
     * multiply=3, q1=5, q2=2 and the score is 3/√10 ≈ 0.949.
     */
    public static double calCosSim(String s1, String s2) {
        if (s1 == null || s2 == null || s1.isEmpty() || s2.isEmpty()) {
            return 0.0;
        }
        if (s1.equals(s2)) {
            return 1.0;
        }
        Map<Character, Integer> sv1 = new HashMap<>(), sv2 = new HashMap<>();
        // cSet is the union of characters, so a character missing from one side contributes 0 to
        // that side's vector.
        Set<Character> cSet = new HashSet<>();
        for (int i = 0; i < s1.length(); ++i) {
            Character c = s1.charAt(i);
            cSet.add(c);
            if (sv1.containsKey(c)) {
                sv1.put(c, sv1.get(c) + 1);
            } else {
                sv1.put(c, 1);
            }
        }
        for (int i = 0; i < s2.length() ; ++i) {
            Character c = s2.charAt(i);
            cSet.add(c);
            if (sv2.containsKey(c)) {
                sv2.put(c, sv2.get(c) + 1);
            } else {
                sv2.put(c, 1);
            }
        }
        int multiply = 0, q1 = 0, q2= 0;
        for (Character c : cSet) {
            int t1 = 0, t2 = 0;
            if (sv1.containsKey(c)) {
                t1 = sv1.get(c);
            }
            if (sv2.containsKey(c)){
                t2 = sv2.get(c);
            }
            multiply += t1 * t2;
            q1 += t1 * t1;
            q2 += t2 * t2;
        }
        return multiply * 1.0 / Math.sqrt(q1 * q2);
    }

    /**
     * Does the same cosine over list elements, which are compared with equals; element order is
     * ignored.
     */
    public static double calCosSim(List<String> l1, List<String>l2) {
        if (l1 == null || l2 == null || l1.isEmpty() || l2.isEmpty()) {
            return 0.0;
        }
        // This shortcut is order-sensitive, but a permuted list still reaches 1.0 through the
        // cosine below.
        if (isListEqual(l1, l2)) {
            return 1.0;
        }
        Map<String, Integer> sv1 = new HashMap<>();
        Map<String, Integer> sv2 = new HashMap<>();
        Set<String> cSet = new HashSet<>();
        for (int i = 0; i < l1.size(); ++i) {
            String c = l1.get(i);
            cSet.add(c);
            int val = sv1.containsKey(c) ? sv1.get(c) + 1 : 1;
            sv1.put(c, val);
        }
        for (int i = 0; i < l2.size(); ++i) {
            String c = l2.get(i);
            cSet.add(c);
            int val = sv2.containsKey(c) ? sv2.get(c) + 1 : 1;
            sv2.put(c, val);
        }
        int multiply = 0, q1 = 0, q2= 0;
        for (String c : cSet) {
            int t1 = 0, t2 = 0;
            if (sv1.containsKey(c)) {
                t1 = sv1.get(c);
            }
            if (sv2.containsKey(c)){
                t2 = sv2.get(c);
            }
            multiply += t1 * t2;
            q1 += t1 * t1;
            q2 += t2 * t2;
        }
        return multiply * 1.0 / Math.sqrt(q1 * q2);
    }

    /**
     * dp[i][j] holds the edit distance between the first i characters of s1 and the first j of s2,
     * with unit cost for insert, delete and substitute. Example: "kitten" vs "sitting" has
     * distance 3, scoring 1 - 3/7 ≈ 0.571 with th=1, but 1.0 with th=3.
     */
    public static double calLevenshteinSim(String s1, String s2, int th) {
        if (s1 == null || s2 == null || s1.isEmpty() || s2.isEmpty()) {
            return 0.0;
        }
        if (s1.equals(s2)) {
            return 1.0;
        }
        int l1 = s1.length();
        int l2 = s2.length();
        int[][] dp = new int[l1 + 1][l2 + 1];
        // init
        for (int i = 0; i <= l1; ++i) {
            // The base cases are deleting all i characters, or inserting all j, to match an empty
            // prefix.
            dp[i][0] = i;
        }
        for (int j = 0; j <= l2; ++j) {
            dp[0][j] = j;
        }
        for (int i = 1; i <= l1; ++i) {
            for (int j = 1; j <= l2; ++j) {
                // m1 is a match or substitution, m2 deletes from s1 and m3 inserts from s2.
                int m1 = dp[i - 1][j - 1] + (s1.charAt(i - 1) == s2.charAt(j - 1) ? 0 : 1);
                int m2 = dp[i - 1][j] + 1;
                int m3 = dp[i][j - 1] + 1;
                dp[i][j] = Math.min(m1, Math.min(m2, m3));
            }
        }
        if (dp[l1][l2] <= th) {
            return 1.0;
        } else {
            return 1.0 - dp[l1][l2] * 1.0 / Math.max(l1, l2);
        }
    }

    /**
     * Token-level edit distance with no threshold. Example: ["a","b","c"] vs ["a","c"] has
     * distance 1, so the score is 1 - 1/3 ≈ 0.667.
     */
    public static double calLevenshteinSim(List<String> l1, List<String> l2) {
        if (l1 == null || l2 == null || l1.isEmpty() || l2.isEmpty()) {
            return 0.0;
        }
        if (isListEqual(l1, l2)) {
            return 1.0;
        }
        int ll1 = l1.size();
        int ll2 = l2.size();
        int[][] dp = new int[ll1 + 1][ll2 + 1];
        // init
        for (int i = 0; i <= ll1; ++i) {
            dp[i][0] = i;
        }
        for (int j = 0; j <= ll2; ++j) {
            dp[0][j] = j;
        }
        for (int i = 1; i <= ll1; ++i) {
            for (int j = 1; j <= ll2; ++j) {
                int m1 = dp[i - 1][j - 1] + (l1.get(i - 1).equals(l2.get(j - 1)) ? 0 : 1);
                int m2 = dp[i - 1][j] + 1;
                int m3 = dp[i][j - 1] + 1;
                dp[i][j] = Math.min(m1, Math.min(m2, m3));
            }
        }
        return 1.0 - dp[ll1][ll2] * 1.0 / Math.max(ll1, ll2);
    }

    /**
     * Position-by-position equality with equals, so the elements of l1 must be non-null.
     */
    private static boolean isListEqual(List<String> l1, List<String> l2) {
        if (l1 == null && l2 == null) {
            return true;
        } else if (l1 == null && l2 != null) {
            return false;
        } else if (l1 != null && l2 == null) {
            return false;
        } else {
            if (l1.size() != l2.size()) {
                return false;
            }
            for (int i = 0; i < l1.size(); ++i) {
                if (!l1.get(i).equals(l2.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
