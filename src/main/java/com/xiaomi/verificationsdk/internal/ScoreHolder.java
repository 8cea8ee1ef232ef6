/*
 * Keeps one process-wide score string in a static field that callers can set and clear.
 */
package com.xiaomi.verificationsdk.internal;

public class ScoreHolder {

    private static String score;

    public static void clearScore() {
        score = null;
    }

    public static String getScore() {
        return null;
    }

    public static void setScore(String str) {
        score = str;
    }
}
