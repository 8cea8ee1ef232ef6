/*
 * Returns the mapped value, or default_ when the map is null or lacks the key; a key mapped to
 * null still returns null.
 */
package com.xiaomi.ai.domain.mobileapp.util;

import java.util.Map;

public class Tool {

    public static String getOrDefault(Map<String, String> prompt, String key, String default_) {
        if (prompt != null && prompt.containsKey(key)) {
            return prompt.get(key);
        }
        return default_;
    }
}
