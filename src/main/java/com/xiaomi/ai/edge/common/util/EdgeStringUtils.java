/*
 * True for a null or zero-length string; whitespace counts as content.
 */
package com.xiaomi.ai.edge.common.util;

public class EdgeStringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
